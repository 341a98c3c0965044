package com.quanevo.modellistener;

import com.android.volley.VolleyError;

// after get data from api it will be used to identify the layer that triggers the response or the error
public interface ModelManagerListener {
  void onSuccess(Object object);

  /**
   * Also called with a null error when the request returned a null body.
   */
  void onError(VolleyError volleyError);
  
}
