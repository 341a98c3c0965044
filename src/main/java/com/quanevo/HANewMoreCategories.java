/*
 * Lists the in-app categories that the user can still buy, shows their store prices and runs the
 * purchase flow. onCreate binds to the Play billing service, and its connection callback calls
 * checkownedItems. That method reads the owned SKUs, fetches the category list through
 * ModelManager, keeps the unowned categories that have a product id in listBuys, then hands the
 * unchecked ones to setupInappBilling. setupInappBilling records each category's purchase state in
 * the "purchasingCat" preferences and asks for SKU details, whose prices the adapter reads back by
 * row position. Tapping a row's buy area launches a purchase, and a verified result removes that
 * category from the list.
 */
package com.quanevo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.VolleyError;
import com.quanevo.quanevo.R;
import com.quanevo.configs.Constant;
import com.quanevo.model.CategoryOnline;
import com.quanevo.model.HACategory;
import com.quanevo.model.HAConstant;
import com.quanevo.modellistener.ModelManagerListener;
import com.quanevo.modelmanager.ModelManager;
import com.quanevo.utils.IabHelper;
import com.quanevo.utils.IabResult;
import com.quanevo.utils.Inventory;
import com.quanevo.utils.Purchase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class HANewMoreCategories extends Activity {

	/**
	 * Created inside the category callback, and refreshed later by the price listener and the
	 * purchase listener.
	 */
	MoreCategoriesListOnlineAdapter mAdapter;
    /**
     * Rebuilt from listBuys on every category load: it is cleared first, then gets one HACategory
     * per buyable category.
     */
    private List<HACategory> moreCategoryList = new ArrayList<HACategory>();
	IInAppBillingService mService;
	/**
	 * Categories with a non-empty product id that are not among the owned SKUs. The adapter holds
	 * this same list instance, so removals here show up after notifyDataSetChanged.
	 */
	private ArrayList<CategoryOnline> listBuys = new ArrayList<CategoryOnline>();
	IabHelper mHelper;
	String ITEM_SKU;
	String ITEM_ID;
	String base64EncodedPublicKey;
	TextView rsTextView;
	String itemPrice;
	/**
	 * Holds boolean keys "showMoreCategories"+categoryId for purchase state and string keys
	 * "itemprice"+position for prices.
	 */
	SharedPreferences moreCategoryPurchasePreference;
    SharedPreferences.Editor moreCategoryPurchasePreferenceeditor;
    int categoryLength;
    Boolean purchsed=false;
	/**
	 * SKUs reported as owned by getPurchases, turned into a set to filter the category list.
	 */
	private ArrayList<String> listSkus = new ArrayList<String>();
	/**
	 * Parallel to itemSkuCategoryId: the same index always refers to the same category, because
	 * both are appended in the same step.
	 */
	ArrayList<String> itemSkuListProduct;
	ArrayList<String> itemSkuCategoryId;
	/**
	 * Sent as the developer payload when a purchase is launched, and compared exactly in
	 * verifyDeveloperPayload.
	 */
	String payload="Zp/xZ/gkX0WZ/IRbc0lQFzssgIbJewIDAQAB";
	int keycount=0;
	/**
	 * Queued product ids, each followed by '.', for example "p1.p2."; split again by a
	 * StringTokenizer in the inventory callback.
	 */
	String listString="";
	int count=0;
	String proidentefier;
	/**
	 * Holds the hasPurchase result of the last SKU checked in the inventory loop, and only that
	 * value decides the next step.
	 */
	Boolean showMoreCategories=false;
	/**
	 * Queued category ids, each followed by ',', for example "4,7,", tokenized in step with
	 * listString.
	 */
	String listCategoryId="";
	TextView titleTextView;
	HAConstant haConstant;
	String TAG="com";
	/**
	 * Loaded in onResume, which the lifecycle runs before the user can press back or tap a row.
	 */
	Boolean isSoundOn;
	MediaPlayer mp;
	Boolean purchasedAds;
	ListView moreCategoriesListView;
	 

	

/**
 * Only binds the billing service and wires the UI here; categories and prices load later through
 * the service connection callback.
 */
protected void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	// Without a network the user only gets a warning; the screen still goes on to bind and load.
	if (!isNetworkStatusAvialable(getApplicationContext())) {
        Toast.makeText(getApplicationContext(),
                "Se necesita conexión a internet para jugar, comprueba tus ajustes de red.",
                Toast.LENGTH_LONG).show();
    }
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_newmorecategories);
	// The Application object must be an HAConstant, or this cast throws ClassCastException.
	haConstant=(HAConstant)getApplicationContext();
	itemSkuListProduct=new ArrayList<>();
	itemSkuCategoryId=new ArrayList<>();
	// Tap sound played on back and on buy when sound is enabled; released in onDestroy.
	mp= MediaPlayer.create(getApplicationContext(), R.raw.tap);
	findViewById(R.id.progress_Layout).setVisibility(View.VISIBLE);
	moreCategoryPurchasePreference=getSharedPreferences("purchasingCat",0);
	moreCategoryPurchasePreferenceeditor=moreCategoryPurchasePreference.edit();
	moreCategoriesListView=(ListView)findViewById(R.id.more_categories_list);
	// Setting the package makes the intent explicit, which bindService requires on newer Android
	// versions.
	Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	serviceIntent.setPackage("com.android.vending");
	bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	// Hidden again as soon as bindService returns, before any category data has arrived.
	findViewById(R.id.progress_Layout).setVisibility(View.GONE);
	titleTextView=(TextView)findViewById(R.id.title_moreCategories);
	titleTextView.setText(haConstant.getMoreCategoriesScreenTitle());
	LinearLayout homeLayout=(LinearLayout)findViewById(R.id.home_image1);
	
	// The home area behaves exactly like the back button, including its sound and ad handling.
	homeLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	});

	
}
/**
 * The rest of the loading chain hangs on this callback: once the binder arrives, checkownedItems
 * starts the category and billing work.
 */
ServiceConnection mServiceConn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that mService no longer points at the dropped connection.
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, 
        IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
        Log.e("TEST", "mService ready to go!");
        checkownedItems();
    }
};

/**
 * Calls getPurchases with API version 3, type "inapp" and a null continuation token, so only the
 * first page of owned items is read. Response code 0 means success; any other code only logs and
 * loads nothing.
 */
private void checkownedItems() {
	try {
        Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
        int response = ownedItems.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> ownedSkus = 
               ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String>  purchaseDataList = 
               ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String>  signatureList = 
               ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
            String continuationToken = 
               ownedItems.getString("INAPP_CONTINUATION_TOKEN");
            
            // The two branches differ only in filtering: this one drops categories whose product
            // id is owned, and the else branch offers every category that has a product id.
            if (purchaseDataList.size() > 0) {
                //add the entitlment/s 
                //which are owned by the customer
            	for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String sku = ownedSkus.get(i);
                    // Each purchase record is parsed as JSON. A malformed entry throws
                    // JSONException, which is caught at the end of the method, so the category
                    // fetch is skipped entirely.
                    JSONObject o = new JSONObject(purchaseData);
	                String purchaseToken = 
	                   o.optString("token", o.optString("purchaseToken"));  
	                
	                listSkus.add(sku);
                }
            	
            	ModelManager.getListCategories(this, false, new ModelManagerListener() {
			     	  
			  	@Override
			  	public void onSuccess(Object object) {
			  		
			  		Gson gson=new GsonBuilder().create();
			  		Type type=new TypeToken<List<CategoryOnline>>(){}.getType();
			  		 // The response's string form is parsed by Gson as a JSON array of
			  		 // CategoryOnline.
			  		 List<CategoryOnline> categoryItems=(List<CategoryOnline>)gson.fromJson(object.toString(),type);
			  		// A set gives exact, case-sensitive membership checks of product ids against
			  		// the owned SKUs.
			  		Set<String> set = new HashSet<String>(); 
			  		
			  		for(int i=0;i<listSkus.size();i++)
			  		{
			  			set.add(listSkus.get(i));
			  		}

			  		// only categories with a product id that is not owned yet
			  		 for (CategoryOnline item : categoryItems) {
			             // An empty product id marks a category that has no store product, so it
			             // is never offered.
			             if(!(item.getProductID().equalsIgnoreCase("")))
			             {
			            	 
			            	
			            	 if ( !set.contains(item.getProductID())) {
			            		 listBuys.add(item);
			                  }
			             }

			         }
			  		findViewById(R.id.progress_Layout).setVisibility(View.GONE);
				    // notifying list adapter about data changes
				    // so that it renders the list view with updated data
			  		mAdapter = new MoreCategoriesListOnlineAdapter(HANewMoreCategories.this,listBuys);
				    moreCategoriesListView.setAdapter(mAdapter);
					moreCategoryList.clear();
					haConstant.setNumberOfCategories(listBuys.size());
					// With nothing to buy, the loop below does not run, so neither finish nor
					// setupInappBilling is reached and the screen stays open with the toast.
					if(listBuys.size()==0)
			            {
			            	Toast.makeText(HANewMoreCategories.this,"No more category!",Toast.LENGTH_SHORT).show();
			            	
			            }
					 // Builds one HACategory per buyable category and queues its SKU and category
					 // id for the inventory check.
					 for(int i=0;i<listBuys.size();i++)
			            {
						 
						 	HACategory moreCategoryItem=new HACategory();
			            	proidentefier=listBuys.get(i).getProductID();
			            	moreCategoryItem.setProductIdentifier(proidentefier);
			            	moreCategoryItem.setCategoryColor("#"+listBuys.get(i).getCatColor());
			            	moreCategoryItem.setCategoryId(listBuys.get(i).getCatID());
			            	moreCategoryItem.setCategoryDescription(listBuys.get(i).getCatDescr());
			            	moreCategoryItem.setCategoryName(listBuys.get(i).getCatName());
			            	moreCategoryItem.setCategoryImagePath(Constant.LINK_THUMB+listBuys.get(i).getCatThum());
			            	String getvalue="showMoreCategories"+listBuys.get(i).getCatID();
			            	Log.d("Keyyyyy",getvalue);
			            	// The default is false, so a category never checked before is treated
			            	// as not purchased and queued.
			            	if(!moreCategoryPurchasePreference.getBoolean(getvalue, false))
			            	{
			            		Log.d("Boolean",String.valueOf(moreCategoryPurchasePreference.getBoolean(getvalue, false)));
			            		itemSkuListProduct.add(proidentefier);
			            		itemSkuCategoryId.add(listBuys.get(i).getCatID());
			            	}
			            	
						 	// After the last category, if nothing was queued the screen closes.
						 	// Otherwise the queues are joined, for example SKUs "p1","p2" with
						 	// category ids "4","7" give "p1.p2." and "4,7,", and billing setup
						 	// starts.
						 	if(i==listBuys.size()-1)
						 	{
						 		Log.d("itemskuProductListSize",String.valueOf(itemSkuListProduct.size()));
						 		if(itemSkuListProduct.size()==0)
						 		{
						 			finish();
						 		}else
						 		{
						 	  
						 	for(String item:itemSkuListProduct)
						 	listString+=item+".";
						 	
						 	for(String item:itemSkuCategoryId)
						 		listCategoryId+=item+",";
						 	
						 	Log.d("setupcall",listString);
						 	Log.d("setupcall",listCategoryId);
							setupInappBilling();
						 		}
						 	}
						 	if(purchsed)
							{
							 	Log.d("Purchased","Purchsed");
							}else
							{
								moreCategoryList.add(moreCategoryItem);
							}
			            	
					   }
					 }
				
				
				@Override
			    public void onError(VolleyError volleyError){
			      
				}
			}); 
            }
            else
            {
            	// Nothing is owned yet, so no SKU filtering is needed; the remaining steps mirror
            	// the branch above.
            	ModelManager.getListCategories(this, false, new ModelManagerListener() {

			  	@Override
			  	public void onSuccess(Object object) {

			  		Gson gson=new GsonBuilder().create();
			  		Type type=new TypeToken<List<CategoryOnline>>(){}.getType();
			  		 List<CategoryOnline> categoryItems=(List<CategoryOnline>)gson.fromJson(object.toString(),type);

			  		// nothing is owned yet, so every category with a product id is offered
			  		 for (CategoryOnline item : categoryItems) {
			             // Categories without a product id cannot be bought and are left out.
			             if(item.getProductID().equalsIgnoreCase(""))
			             {
			            	 continue;
			             }
			             listBuys.add(item);
			         }
			  		findViewById(R.id.progress_Layout).setVisibility(View.GONE);
			  		mAdapter = new MoreCategoriesListOnlineAdapter(HANewMoreCategories.this,listBuys);
				    moreCategoriesListView.setAdapter(mAdapter);
					moreCategoryList.clear();
					haConstant.setNumberOfCategories(listBuys.size());
					if(listBuys.size()==0)
			            {
			            	Toast.makeText(HANewMoreCategories.this,"No more category!",Toast.LENGTH_SHORT).show();

			            }
					 for(int i=0;i<listBuys.size();i++)
			            {

						 	HACategory moreCategoryItem=new HACategory();
			            	proidentefier=listBuys.get(i).getProductID();
			            	moreCategoryItem.setProductIdentifier(proidentefier);
			            	moreCategoryItem.setCategoryColor("#"+listBuys.get(i).getCatColor());
			            	moreCategoryItem.setCategoryId(listBuys.get(i).getCatID());
			            	moreCategoryItem.setCategoryDescription(listBuys.get(i).getCatDescr());
			            	moreCategoryItem.setCategoryName(listBuys.get(i).getCatName());
			            	moreCategoryItem.setCategoryImagePath(Constant.LINK_THUMB+listBuys.get(i).getCatThum());
			            	String getvalue="showMoreCategories"+listBuys.get(i).getCatID();
			            	Log.d("Keyyyyy",getvalue);
			            	if(!moreCategoryPurchasePreference.getBoolean(getvalue, false))
			            	{
			            		Log.d("Boolean",String.valueOf(moreCategoryPurchasePreference.getBoolean(getvalue, false)));
			            		itemSkuListProduct.add(proidentefier);
			            		itemSkuCategoryId.add(listBuys.get(i).getCatID());
			            	}

						 	// Same end-of-loop decision as in the owned branch: finish when
						 	// nothing is queued, otherwise join the queues and start billing
						 	// setup.
						 	if(i==listBuys.size()-1)
						 	{
						 		Log.d("itemskuProductListSize",String.valueOf(itemSkuListProduct.size()));
						 		if(itemSkuListProduct.size()==0)
						 		{
						 			finish();
						 		}else
						 		{

						 	for(String item:itemSkuListProduct)
						 	listString+=item+".";

						 	for(String item:itemSkuCategoryId)
						 		listCategoryId+=item+",";

						 	Log.e("setupcall",listString);
						 	Log.e("setupcall",listCategoryId);
							setupInappBilling();
						 		}
						 	}
						 	if(purchsed)
							{
							 	Log.d("Purchased","Purchsed");
							}else
							{
								moreCategoryList.add(moreCategoryItem);
							}

					   }
					 }


				@Override
			    public void onError(VolleyError volleyError){

				}
			});
            }
        }
        else
            Log.e("TEST", "Error checking owned items");

    } catch (RemoteException e) {
        e.printStackTrace();
    } catch (JSONException e) {
        e.printStackTrace();
    }
	
}
@Override
public void onDestroy() {
    super.onDestroy();
    // Unbinds the billing connection bound in onCreate; the tap sound's player is freed too.
    if (mServiceConn != null) {
        unbindService(mServiceConn);
    }
    mp.release();
   
}


	/**
	 * Reloads both preferences on every resume, so changes made on other screens take effect here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
			loadSoundPreference();
			laodAdsSharedPreference();

	}

	private void loadSoundPreference() {
		SharedPreferences soundPreference=getSharedPreferences("sound",MODE_PRIVATE);
		isSoundOn=soundPreference.getBoolean("turnOnOff", false);
	}
	/**
	 * Returns true only when a ConnectivityManager exists, there is an active network and it
	 * reports connected; every other case returns false.
	 */
	public static boolean isNetworkStatusAvialable (Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfos = connectivityManager.getActiveNetworkInfo();
            if (netInfos != null) {
                if (netInfos.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
	
/**
 * Builds an IabHelper with the app's public key and starts it up. The inventory query that follows
 * runs in the setup callback whether or not setup succeeded.
 */
private void setupInappBilling() {
		
	 base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk1KAVhovux5ZO1FdsvlFylAc91XJECfSqPUB5Ofey6D7qpw6kNABF6oqxcD+/jsgubAxctVbDUOC6UIiguWZ8trcKfTnBJ0P28+gTpCcATvDATSfal9E72JwQAIum1KY0914nGsTVPCmGUxSzCZVJuUbzB2LslW0eWaTMwXUvS4fxv5MbYsS+fBaNE1eK1oyQWxROQYrqoRlZ6NhUFBkjSHrL3XK+WxRatBp06DQQ5uqeb1qJ3Zre4SiuA4otsSrF/5+EsR3VsJzg+rb7RfKDh9JgnZlPJnbboLldgWG6sBA6qLN4hl8lDJRsESHiUt5SqoA8o7qOwgdUB2aBOE2+QIDAQAB"; 

		  

		  
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		mHelper.enableDebugLogging(true);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						Log.d(TAG+"1", "In-app Billing setup failed: " + result);

					} else {
							Log.d(TAG+"2", "In-app Billing is set up OK");
					}
					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				 	 
							
							// Stops if the helper reference has been cleared before the callback
							// arrives.
							if (mHelper == null) return;
						   if (result.isFailure()) {
							Log.d("fail", "Failed to query inventory: " );
							findViewById(R.id.progress_Layout).setVisibility(View.GONE);
							return;
						   }
						   
	                    // The two tokenizers advance together, so the i-th SKU pairs with the i-th
	                    // category id; each holds exactly itemSkuListProduct.size() tokens.
	                    StringTokenizer st = new StringTokenizer(listString,".");
	                    StringTokenizer st1 = new StringTokenizer(listCategoryId,",");
	                               	   
                  
                    if(itemSkuListProduct.size()<1)
                    {
                    	finish();
                    }
                   
						   // remember the purchase state of every category still offered
						   for(int i=0;i<itemSkuListProduct.size();i++)
						   {
							   String token=st.nextToken();
							   
							   // Example: token "p1" with category "4" owned stores
							   // "showMoreCategories4"=true, so later loads no longer queue that
							   // category.
							   showMoreCategories=inventory.hasPurchase(token);
							   String getvalue="showMoreCategories"+st1.nextToken();
							   
		                     moreCategoryPurchasePreferenceeditor.putBoolean(getvalue, showMoreCategories);
		                     // commit writes synchronously on each pass, so every flag is saved
		                     // before the next step runs.
		                     moreCategoryPurchasePreferenceeditor.commit();
							   
						   }
						   
						   // Only the last queued SKU's flag decides. If it is not owned, SKU
						   // details are queried for all queued SKUs; otherwise the preferences
						   // are reloaded and both queues are cleared.
						   if(!showMoreCategories)
						   {
	                     mHelper.queryInventoryAsync(true, itemSkuListProduct, mQueryFinishedListener);
	                    
						   }else
							 {
							  onResume();
							  itemSkuListProduct.clear();
							  itemSkuCategoryId.clear();
							 }
                 
						}
					});
					
					
				  }
				});
				
	}
/**
 * For each row position i, looks up the SKU details for listBuys.get(i) and stores the price under
 * "itemprice"+i. getView reads that same key, and shows "0" until a price has been stored.
 */
IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
	public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
	{
	   if (result.isFailure()) {
	       return;
	   }
	       
	       StringTokenizer st = new StringTokenizer(listString,".");
	      // store the price of every offered category under its list position
	      for(int i=0;i<listBuys.size();i++)
	      {
	    	  itemPrice = inventory.getSkuDetails(listBuys.get(i).getProductID()).getPrice();

	    	  String key="itemprice"+String.valueOf(i);
	      moreCategoryPurchasePreferenceeditor.putString(key, itemPrice);
	      moreCategoryPurchasePreferenceeditor.commit();
	      
       Log.d("itempricw",itemPrice);
   	   // Runs on every pass so that rows redraw with each price as soon as it is saved.
   	   mAdapter.notifyDataSetChanged(); 
       findViewById(R.id.progress_Layout).setVisibility(View.INVISIBLE);
     
	      }
	}
};
/**
 * Request code 10001 routes the result through onActivityResult to mHelper, which then calls
 * mPurchaseFinishedListener; the payload goes with the purchase.
 */
private void pruchaseMoreCategories(String product_id){
	mHelper.launchPurchaseFlow(HANewMoreCategories.this, product_id, 10001, mPurchaseFinishedListener,payload);	

}


/**
 * Shows a toast when the inventory contains a purchase for the SKU tapped last.
 */
IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

	 if (mHelper == null) return;
  // Is it a failure?
  if (result.isFailure()) {
      return;
  }

  Purchase premiumPurchase = inventory.getPurchase(ITEM_SKU);
  
  if (premiumPurchase  != null) {
    Toast.makeText(HANewMoreCategories.this,"Your account bought this item!",Toast.LENGTH_SHORT).show();
} 
 

 }
};
IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
public void onConsumeFinished(Purchase purchase, IabResult result) {

  // if we were disposed of in the meantime, quit.
  if (mHelper == null) return;
  
  // Thanks the user only when consumption succeeds; failures pass silently.
  if (result.isSuccess()) {
    Toast.makeText(HANewMoreCategories.this,"Thank you for your donation!!",Toast.LENGTH_LONG).show(); 
  }
}
};
IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
// Acts only on a successful purchase of the SKU tapped last, and only after the developer payload
// matches.
public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

    if (result.isFailure()) {
        return;
    }

    if (purchase.getSku().equals(ITEM_SKU)) {
      if(!verifyDeveloperPayload(purchase)){
        Log.d(TAG,"Error purchasing. Authenticity verification failed.");
        return;
      }
      
      
    // the bought category is no longer offered
    for(int i=0;i<listBuys.size();i++)
     {
     	// The match ignores case; the first matching category is removed and the shared adapter
     	// list redraws without it.
     	if(listBuys.get(i).getProductID().equalsIgnoreCase((ITEM_SKU)))
     	{  
     		listBuys.remove(i);
     		mAdapter.notifyDataSetChanged(); 
     		
     		// Stopping after the removal avoids indexing past the element that was just removed.
     		break;
     	}
        
       }
     
    }
}
};

/**
 * Returns false when the purchase carries no payload; otherwise requires an exact match with the
 * payload field.
 */
boolean verifyDeveloperPayload(Purchase p) {
String payload_temp = p.getDeveloperPayload();
return payload_temp != null && payload_temp.equals(payload);
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
Log.d(TAG, "onActivityResult(" + requestCode + "," +resultCode + "," + data);

if (mHelper == null) return;

// Pass on the activity result to the helper for handling
if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
   // not handled, so handle it ourselves (here's where you'd
   // perform any handling of activity results not related to in-app
   // billing...
   super.onActivityResult(requestCode, resultCode, data);
}
else {
   Log.d(TAG, "onActivityResult handled by IABUtil.");
}
}
    @Override
    public void onBackPressed() {
    	// Plays the tap sound, then decides the exit: with ads enabled (1) and no ad-free
    	// purchase, an interstitial activity opens before finishing; with 0 it just finishes. Any
    	// other value leaves the screen open.
    	if(isSoundOn)
		mp.start();
    	if (haConstant.getShowAds() == 1) {
    		if (purchasedAds) {
    			finish();
    		} else {
    			startActivity(new Intent(
    					HANewMoreCategories.this,
    					HAInterstitialAdActivity.class));
    			overridePendingTransition(0, 0);
    			finish();
    		}
    	} else if (haConstant.getShowAds() == 0) {
    		finish();
    	}
    }

	/**
	 * Reads whether ad removal was bought; onBackPressed uses this to skip the interstitial.
	 */
	private void laodAdsSharedPreference() {
		SharedPreferences adDKeeper = getSharedPreferences("purchseadd",
				MODE_PRIVATE);

		purchasedAds = adDKeeper.getBoolean("purchase_add", false);
	}

	/**
	 * Renders rows from the same list the activity keeps in listBuys; the stored prices are looked
	 * up by row position.
	 */
	public class MoreCategoriesListOnlineAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		 Activity activity;
		private List<CategoryOnline> categoryItems;

		public MoreCategoriesListOnlineAdapter(
				Activity activity,List<CategoryOnline> categoryItems) {

			this.categoryItems = categoryItems;
			this.activity=activity;

		}

		public int getCount() {
			
				return categoryItems.size();
			
		}

		/**
		 * Returns the position rather than the category object; getItemId does the same.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses convertView when given and inflates only for new rows.
		 */
		public View getView(final int pos, View convertView, ViewGroup arg2) {

			if (inflater == null)
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(convertView==null)
			convertView = inflater.inflate(R.layout.more_categories_row, null);

			final CategoryOnline m =  categoryItems.get(pos);
			
			RelativeLayout categoryRowLayout = (RelativeLayout) convertView
					.findViewById(R.id.more_categories_row);
			

			// The stored colour gets a '#' prefix, for example "ff8800" becomes "#ff8800";
			// Color.parseColor throws IllegalArgumentException on text it cannot parse.
			categoryRowLayout.setBackgroundColor(Color.parseColor("#"
					+ m.getCatColor()));
			ImageView moreCategoryImage = (ImageView) convertView
					.findViewById(R.id.category_image);
			final TextView moreCategoryTitle = (TextView) convertView
					.findViewById(R.id.more_category_title);

			moreCategoryTitle.setText(m.getCatName());
			// The price text view is stored in an activity field that each row drawn overwrites;
			// its value comes from the "itemprice"+pos preference.
			rsTextView=(TextView)convertView.findViewById(R.id.rs_text);
			String key="itemprice"+String.valueOf(pos);
			String itempriceTest=moreCategoryPurchasePreference.getString(key, "0");
			rsTextView.setText(moreCategoryPurchasePreference.getString(key, "0"));
			
			final TextView moreCategorySubtitle = (TextView) convertView
					.findViewById(R.id.more_category_subtitle);

			moreCategorySubtitle.setText(m.getCatDescr());
           
			LinearLayout buyLayout=(LinearLayout)convertView.findViewById(R.id.buy_layout);
			
			String iconImageName = m.getCatThum();

			// Loads the thumbnail with Picasso only when the name is non-null, non-empty and not
			// the literal text "null".
			if (iconImageName != null && !iconImageName.isEmpty()
					&& !iconImageName.equals("null"))
				Picasso.with(activity)
						.load(Constant.LINK_THUMB
								+ iconImageName).into(moreCategoryImage);
			
			buyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// The tapped SKU and category id are stored in activity fields so that the
					// purchase listener can match the result against them; the launch uses mHelper
					// created in setupInappBilling.
					ITEM_SKU=m.getProductID();
			 		 ITEM_ID=m.getCatID();
			 		String comparing_id=ITEM_ID;
					
					
					pruchaseMoreCategories(m.getProductID());
					if(isSoundOn)
					mp.start();
				}
			});
           
			return convertView;
		}

	}
}
