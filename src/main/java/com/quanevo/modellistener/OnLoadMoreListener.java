/*
 * Declares a single no-argument callback, onLoadMore, for implementers to supply.
 */
package com.quanevo.modellistener;

public interface OnLoadMoreListener {

  void onLoadMore();
  
}
