/*
 * Shows the products of one menu in a scrolling list, loading them from the server each time its
 * view is created. newInstance stores the position and menu ID as arguments. onCreate reads them
 * and creates a Volley queue, which onDestroy stops. onCreateView sets up the list and calls
 * fetchProductList. That method parses the JSON reply into ItemProducts, then either shows an
 * empty-state message or installs an AdapterProducts that shares the same queue, and it opens a
 * product detail screen when a row is tapped.
 */
package com.dorrafen.partner.ui.products.tabbedUiMenus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.ui.products.ProductDetails;
import com.dorrafen.partner.ui.products.adapters.AdapterProducts;
import com.dorrafen.partner.ui.products.items.ItemProducts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment listing the products of one menu.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_MENU_ID = "menu_id";
    private static final String TAG = "Product_fragment";
    private int mIndex = 1;
    private Context mContext;
    private String mMenuID;
    private AppCredentials mAppCredentials;
    private RequestQueue mRequestQueue;

    /**
     * Passes the values through the arguments bundle, which Android restores when it recreates the
     * fragment; constructor arguments would be lost then.
     */
    public static PlaceholderFragment newInstance(int index, String menu_id) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        bundle.putString(ARG_MENU_ID,menu_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // The section number defaults to 1 when no arguments were supplied, and mMenuID then stays
       // null.
       mIndex = 1;
       if(getArguments() != null){
           mIndex = getArguments().getInt(ARG_SECTION_NUMBER);
           mMenuID = getArguments().getString(ARG_MENU_ID);
       }
        mContext = getContext();
        mAppCredentials = new AppCredentials(mContext);
        // Each fragment has one queue, shared with the adapter's stock toggles, so stopping it in
        // onDestroy also halts their requests.
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public void onDestroy() {
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_products_list,container,false);
        RecyclerView mRecyclerView = root.findViewById(R.id.recyclerView_products);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));

        TextView textViewResult = root.findViewById(R.id.textView_product_result);
        // Hidden until a fetch finds no products.
        textViewResult.setVisibility(View.GONE);

        // Runs on every view creation, so returning to the fragment from the back stack reloads
        // the list.
        fetchProductList(mRecyclerView,textViewResult);
        return root;
    }

    /**
     * The callbacks keep the view references passed in, so a reply updates the views of the call
     * that sent it.
     */
    private void fetchProductList(final RecyclerView mRecyclerView ,final TextView textViewResult) {
        textViewResult.setText("");
        textViewResult.setVisibility(View.GONE);
        // Example: menu ID "7" becomes the path products/menu/7, which AppCredentials turns into a
        // full URL.
        final String url = mAppCredentials.getCredentialUrl("products/menu/" + mMenuID);

        StringRequest stringRequest =  new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    ArrayList<ItemProducts> mProductList;
                    // The reply must be a top-level JSON array with one object per product.
                    JSONArray jsonArray =  new JSONArray(response);
                    mProductList = new ArrayList<>();
                    for( int i =0 ; i < jsonArray.length() ; i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Every key is required, and a missing key throws JSONException, which
                        // drops the whole list and leaves the view unchanged. getString also
                        // returns numbers as text, and getInt accepts numeric strings such as "1".
                        ItemProducts mProductItem = new ItemProducts(
                                jsonObject.getString("product_id"),
                                jsonObject.getString("product_name"),
                                jsonObject.getString("product_image_url"),
                                jsonObject.getString("product_price"),
                                jsonObject.getString("product_description"),
                                jsonObject.getString("product_rating"),
                                jsonObject.getString("product_rating_count"),
                                jsonObject.getString("product_packing_charge"),
                                jsonObject.getInt("is_veg"),
                                jsonObject.getInt("is_available"),
                                jsonObject.getInt("is_in_stock")
                        );
                        mProductList.add(mProductItem);
                    }
                    // An empty array shows the message instead of setting an adapter, so the list
                    // stays blank.
                    if(mProductList.isEmpty()){
                        textViewResult.setText("NO PRODUCTS ADDED");
                        textViewResult.setVisibility(View.VISIBLE);
                    }
                    else{

                        AdapterProducts mProductAdapter = new AdapterProducts(mContext,mProductList,mRequestQueue);//# Set product component adapter
                        mRecyclerView.setAdapter(mProductAdapter);


                        // Set after the adapter is attached but within the same callback, so no
                        // tap can arrive before the listener exists.
                        mProductAdapter.setProductListener(new AdapterProducts.ProductListener() {
                            @Override
                            public void onProductClick(String product_id) {
                                viewProductDetails(product_id);
                            }
                        });
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, including an error status from the server, shows the same
                // message and leaves the list as it was.
                Toast.makeText(mContext, "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(stringRequest);
    }

    /**
     * Opens the detail screen with the tapped product's ID as an extra under
     * ProductDetails.PRODUCT_ID.
     */
    private void viewProductDetails(String product_id) {
        Intent intent = new Intent(mContext,ProductDetails.class);
        intent.putExtra(ProductDetails.PRODUCT_ID,product_id);
        startActivity(intent);

    }
}
