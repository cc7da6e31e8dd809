/*
 * Binds a list of product report items to rows showing name, count, unit price and total price,
 * all as strings. The list is held by reference, not copied, so the owner can change it and then
 * send the matching notify calls. Each row's four text views are looked up once per inflated row
 * and reused when the row is bound again.
 */
package com.dorrafen.partner.ui.report.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.partner.R;
import com.dorrafen.partner.ui.report.items.ItemProducts;

import java.util.ArrayList;

public class AdapterReportProducts extends RecyclerView.Adapter<AdapterReportProducts.ExampleViewHolder> {

    private Context mContext;
    private ArrayList<ItemProducts> mItemProducts;

    /**
     * Keeps the caller's list itself; a later clear() by the caller empties this adapter too.
     */
    public AdapterReportProducts(Context context, ArrayList<ItemProducts> itemProducts) {
        mContext = context;
        mItemProducts = itemProducts;

    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.placeholder_report_product_row,parent,false);
        return new ExampleViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ExampleViewHolder holder, int position) {

        // Values are set as text as given, so each getter's string appears unformatted.
        ItemProducts currentItem = mItemProducts.get(position);

        holder.textViewProductName.setText(currentItem.getProductName());
        holder.textViewProductCount.setText(currentItem.getProductCount());
        holder.textViewProductPrice.setText(currentItem.getProductPrice());
        holder.textViewProductTotalPrice.setText(currentItem. getProductTotal());

    }

    @Override
    public int getItemCount() {
        return  mItemProducts.size();
    }

    /**
     * Holds the row's views so each bind avoids repeated findViewById calls.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {

        TextView textViewProductName;
        TextView textViewProductCount;
        TextView textViewProductPrice;
        TextView textViewProductTotalPrice;

        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);

            textViewProductName = itemView.findViewById(R.id.textView_product_name);
            textViewProductCount = itemView.findViewById(R.id.textView_product_count);
            textViewProductPrice = itemView.findViewById(R.id.textView_product_price);
            textViewProductTotalPrice = itemView.findViewById(R.id.textView_product_price_total);
        }
    }
}
