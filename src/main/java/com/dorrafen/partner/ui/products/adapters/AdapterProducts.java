/*
 * Shows each product as a row with a thumbnail, name, rating line and in-stock switch.
 * onBindViewHolder fills a row from the ItemProducts at its position. Tapping the switch of an
 * available product calls changeStockStatus, which sends the new value through the request queue
 * passed in and then sets the switch from the server's reply. Tapping a row passes its product ID
 * to the ProductListener set with setProductListener.
 */
package com.dorrafen.partner.ui.products.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.ui.products.items.ItemProducts;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterProducts extends RecyclerView.Adapter<AdapterProducts.ExampleViewHolder> {
    /**
     * Held by reference, so binding, the item count and row clicks all read the list the caller
     * passed.
     */
    private ArrayList<ItemProducts> mProductList;
    private Context mContext;
    /**
     * Null until setProductListener runs, and row taps are ignored until then.
     */
    private ProductListener mListener;
    private AppCredentials mAppCredentials;
    private RequestQueue mRequestQueue;


    public void setProductListener(ProductListener listener){
        mListener = listener;
    }
    public interface ProductListener{
        void onProductClick(String  product_id);
    }


    /**
     * Every toggle's request goes through the given queue, which its owner stops.
     */
    public AdapterProducts(Context context, ArrayList<ItemProducts> productList, RequestQueue requestQueue){
        mContext = context;
        mRequestQueue = requestQueue;
        mAppCredentials = new AppCredentials(mContext);
        mProductList  = productList;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.placeholder_product_list_under_menu,parent,false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        ItemProducts mProduct = mProductList.get(position);

        //load the thumbnail version of the product image over https
        String productImageUrl = mProduct.getProductImageUrl().replace("http://","https://").replace("product","product_thumbnails");
        Picasso.get().load(productImageUrl).into(holder.imageViewProduct);

        holder.textViewProductName.setText(mProduct.getProductName());

        // Example: rating "4.2" with count "35" gives "4.2* in 35 ratings".
        String product_rating = mProduct.getProductRating() + "* in " + mProduct.getProducRatingCount() +" ratings";
        holder.textViewProductRating.setText(product_rating);

        holder.switchAvailability.setChecked(mProduct.isInStock());

        // Unavailable products are shown at half opacity with a disabled switch. The else branch
        // restores both, because a recycled row may have been dimmed for another position.
        if(!mProduct.isAvailable()){
            holder.switchAvailability.setEnabled(false);
            holder.switchAvailability.setAlpha(0.5f);
            holder.linearLayoutContainerMain.setAlpha(0.5f);
        }
        else{
            holder.switchAvailability.setEnabled(true);
            holder.switchAvailability.setAlpha(1f);
            holder.linearLayoutContainerMain.setAlpha(1f);
            //toggling sends the new stock status; the server's reply decides the final state of the switch
            holder.switchAvailability.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the switch has already flipped, so isChecked()
                    // gives the requested value, not the old one.
                    changeStockStatus(mProduct.getProductID() , holder.switchAvailability.isChecked() , holder.switchAvailability);
                }
            });
        }

    }

    private void changeStockStatus(String product_id, boolean is_in_stock  , final Switch switchAvailability) {
        // Disabled until the request ends, so a second toggle for this row cannot be sent
        // meanwhile.
        switchAvailability.setEnabled(false);

        // Example: setting product "42" in stock gives the path products/update/stock/42/1, which
        // AppCredentials turns into a full URL.
        String in_stock = (is_in_stock)? "1" : "0";
        final String url =  mAppCredentials.getCredentialUrl("products/update/stock/"+product_id+"/"+in_stock);
        StringRequest stringRequest =  new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                switchAvailability.setEnabled(true);
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's value overrides the tapped one, and any value other than 1
                    // leaves the switch off.
                    boolean is_stock_on = (jsonObject.getInt("is_in_stock") == 1);
                    switchAvailability.setChecked(is_stock_on);
                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }catch (JSONException e){
                    // If the reply is not the expected JSON, the switch is re-enabled but keeps
                    // the tapped value, and no message is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                switchAvailability.setEnabled(true);
                // The switch already holds the requested value, so its negation restores the state
                // it had before the tap.
                switchAvailability.setChecked(!is_in_stock);
                Toast.makeText(mContext, "Oh something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(stringRequest);

    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder{
        TextView textViewProductName , textViewProductRating;
        Switch switchAvailability;
        ImageView imageViewProduct;
        LinearLayout linearLayoutContainerMain;

        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewProductName = itemView.findViewById(R.id.textView_product_name);
            textViewProductRating = itemView.findViewById(R.id.textView_product_rating);
            switchAvailability = itemView.findViewById(R.id.switch_is_in_stock);
            imageViewProduct = itemView.findViewById(R.id.imageView_product);
            linearLayoutContainerMain = itemView.findViewById(R.id.linearLayout_container_main);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the row is being removed or laid out.
                    // The size check also covers a list that shrank before the click.
                    int position = getAdapterPosition();
                    if(position >= 0 && mProductList.size()>position){
                        if(mListener != null){
                            mListener.onProductClick(mProductList.get(position).getProductID());
                        }
                    }
                }
            });
        }
    }
}
