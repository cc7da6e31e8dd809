/*
 * Shows one product, whose id arrives as an intent extra, and lets the partner change its image,
 * description, daily stock, stock-until date and visibility. onCreate loads the product with
 * fetchProductDetails and then wires the controls in setActionListeners. Each edit sends a request
 * through the shared queue, and most outcomes call fetchProductDetails again, so the screen shows
 * what the server now holds. The image flow runs through DialogImagePicker: the dialog asks for a
 * gallery pick, onActivityResult previews the chosen URI and decodes it into mBitmapImageProduct,
 * and the dialog's upload button then starts the multipart POST.
 */
package com.dorrafen.partner.ui.products;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.etc.DialogEditText;
import com.dorrafen.partner.etc.FullScreenLoader;
import com.dorrafen.partner.etc.VolleyMultipartRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetails extends AppCompatActivity {

    /**
     * Intent extra key under which callers pass the product id; onCreate finishes the activity
     * when this extra is absent.
     */
    public static String PRODUCT_ID = "product_id";

    /**
     * Set once in onCreate and built into every request path this screen sends; updateDailyStock
     * receives it as a parameter instead of reading the field.
     */
    private String productID;
    private AppCredentials mAppCredentials;

    private TextView textViewProductName, textViewProductPrice, textViewProductDescription, textViewDailyStockDescription, textViewAvailabilityDescription, textViewProductRatings;
    private ImageView productImageView, imageViewEditProductImage, imageViewEditProductDescription;
    private Switch switchDailyStock, switchAvailability;
    private Toolbar mToolbar;
    private Button buttonProductLongTermStock;

    private FullScreenLoader mFullScreenLoader;
    private RequestQueue mRequestQueue;

    // variables for uploading image
    private DialogImagePicker mDialogImagePicker;
    /**
     * Ties the ACTION_PICK result back to this screen; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 100;
    /**
     * Bitmap decoded from the last picked image and compressed to JPEG at upload time. It stays
     * null until a pick is decoded and is set back to null when opening or reading the image
     * stream throws.
     */
    private Bitmap mBitmapImageProduct = null;

    // variables for editing description
    private DialogEditText mDialogEditTextProductDescription;
    /**
     * Decoded description from the last successful fetch; its length also decides whether the edit
     * dialog is pre-filled.
     */
    private String mProductDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        mAppCredentials = new AppCredentials(this);
        mFullScreenLoader = new FullScreenLoader(this, false);
        // Every request of this screen goes through this one queue, and onDestroy stops it.
        mRequestQueue = Volley.newRequestQueue(this);

        // Set up toolbar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow goes through onBackPressed, which also stops the loader
                // before finishing.
                onBackPressed();
            }
        });

        // Links
        textViewProductName = findViewById(R.id.textView_product_name);
        textViewProductDescription = findViewById(R.id.textView_product_description);
        textViewProductPrice = findViewById(R.id.textView_product_price);
        textViewDailyStockDescription = findViewById(R.id.textView_daily_stock_status_description);
        textViewAvailabilityDescription = findViewById(R.id.textView_product_visibility_description);
        textViewProductRatings = findViewById(R.id.textView_product_ratings);
        productImageView = findViewById(R.id.imageView_product_image_large);
        imageViewEditProductImage = findViewById(R.id.imageView_edit_product_image);
        imageViewEditProductDescription = findViewById(R.id.imageView_edit_product_description);
        switchDailyStock = findViewById(R.id.switch_button_daily_stock);
        switchAvailability = findViewById(R.id.switch_button_product_visibility);
        buttonProductLongTermStock = findViewById(R.id.textView_daily_stock_status_customize);

        mDialogEditTextProductDescription = new DialogEditText(this, "Edit Description", "Update");

        // With no product id there is nothing to load, so the activity closes at once; listeners
        // are attached only once an id is known.
        if(getIntent().hasExtra(PRODUCT_ID)) {
            productID = getIntent().getStringExtra(PRODUCT_ID);
            fetchProductDetails();
            setActionListeners();
        }
        else{
            finish();
        }
    }

    // method to perform call to fetch product details from web
    private void fetchProductDetails(){
        // The loader stays up until one of the two listeners below stops it.
        mFullScreenLoader.start();
        // For example, productID "42" gives the path "products/details/42", which getCredentialUrl
        // turns into the request URL; the StringRequest form without a method argument sends a
        // GET.
        String URL = mAppCredentials.getCredentialUrl("products/details/"+productID);
        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mFullScreenLoader.stop();
                Log.e("response", response);
                // Each getString or getInt throws JSONException on a missing key, so the views are
                // filled up to the first missing field and the later ones keep their previous
                // text.
                try {
                    JSONObject obj = new JSONObject(response);
                    // product name
                    String name = obj.getString("product_name");
                    textViewProductName.setText(name);
                    mToolbar.setTitle(name);
                    // product description
                    mProductDescription = obj.getString("product_description");
                    // Undoes the Uri.encode applied in updateProductDescription, so "Hot%20rice"
                    // is shown as "Hot rice".
                    mProductDescription = Uri.decode(mProductDescription);
                    // Descriptions shorter than three characters, such as "" or "ab", count as
                    // absent and get the placeholder; the edit button uses the matching length
                    // rule to decide on pre-filling.
                    if(mProductDescription.length() < 3){
                        textViewProductDescription.setText("-- No Description Added --");
                    }
                    else{
                        textViewProductDescription.setText(mProductDescription);
                    }
                    // product price
                    String price = obj.getString("product_price");
                    textViewProductPrice.setText("₹" + price);
                    // rating
                    String rating = obj.getString("product_rating");
                    String ratings_count = obj.getString("product_rating_count");
                    // For example, rating "4.5" with count "12" gives "4.5* - 12 ratings".
                    String ratings_final = rating + "* - " + ratings_count + " ratings";
                    textViewProductRatings.setText(ratings_final);
                    // product_image
                    String product_image_url = obj.getString("product_image_url");
                    // replace image url from http to https
                    product_image_url = product_image_url.replace("http://", "https://");
                    // replace product image url with product thumbnail
                    product_image_url = product_image_url.replace("product", "product_thumbnails");
                    // The URL was forced to https and every "product" in it was replaced, so
                    // ".../product/a.jpg" becomes ".../product_thumbnails/a.jpg"; the launcher
                    // drawable shows while loading and on failure.
                    Picasso.get().load(product_image_url).placeholder(R.drawable.ic_launcher_foreground).error(R.drawable.ic_launcher_foreground).into(productImageView);

                    textViewProductName.setText(obj.getString("product_name"));

                    // product availability
                    boolean is_available = obj.getInt("is_available") == 1;
                    // product stock
                    boolean is_stock = obj.getInt("is_in_stock") == 1;

                    // Flags equal to 1 mean on and any other value means off. setChecked changes
                    // only the shown state, because the switches listen for clicks, not for
                    // checked changes.
                    switchAvailability.setChecked(is_available); // product availability status switch button
                    textViewAvailabilityDescription.setText(obj.getString("availability_status"));
                    switchDailyStock.setChecked(is_stock);
                    textViewDailyStockDescription.setText(obj.getString("stock_description"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mFullScreenLoader.stop();
                Toast.makeText(ProductDetails.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                // Any failed fetch closes the screen, whether it was the first load or a refresh
                // after an edit.
                onBackPressed();
            }
        });
        mRequestQueue.add(mRequest);
    }

    /**
     * Attaches a handler to each editable control; it is called only after productID is set,
     * because each handler builds request paths from it.
     */
    private void setActionListeners(){
        imageViewEditProductImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap and kept in the field, so that
                // onActivityResult can give the chosen image to the dialog that is showing.
                mDialogImagePicker = new DialogImagePicker(ProductDetails.this);
                mDialogImagePicker.setOnImagePicker(new DialogImagePicker.onImagePicker() {
                    @Override
                    public void slectAnImage() {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // The gallery returns its choice through onActivityResult with
                        // REQUEST_CODE_SELECT_PHOTO.
                        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                    }

                    @Override
                    public void startUploadImage() {
                        // The dialog calls this only after its preview load succeeded; the bytes
                        // sent come from mBitmapImageProduct, which onActivityResult decodes on
                        // its own.
                        Toast.makeText(ProductDetails.this, "Uploading new image...", Toast.LENGTH_SHORT).show();
                        mDialogImagePicker.dismiss();
                        startUploadingProductImage();
                    }
                });
                mDialogImagePicker.build();
            }
        });

        // Click listeners fire only on user taps, so the setChecked calls made during refreshes
        // and rollbacks send no new requests.
        switchDailyStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, isChecked already holds the state the user
                // switched to.
                updateDailyStock(productID, switchDailyStock.isChecked());
            }
        });

        buttonProductLongTermStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the on/off switch, stock can be set until a chosen date.
                productStockShowDatePicker();
            }
        });

        switchAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProductVisibility(switchAvailability.isChecked());
            }
        });

        imageViewEditProductDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-fills only a real description of three or more characters, never the
                // placeholder text.
                if(mProductDescription.length() > 2){
                    mDialogEditTextProductDescription.setEditMessage(mProductDescription);
                }
                mDialogEditTextProductDescription.build();
                mDialogEditTextProductDescription.setDialogEditText(new DialogEditText.onDialogEditText() {
                    @Override
                    public void onEditTextSubmit(String str) {
                        // The raw text is passed on; updateProductDescription encodes it for the
                        // URL.
                        updateProductDescription(str);
                    }
                });
            }
        });
    }

    private void updateProductDescription(String str){
        str = Uri.encode(str);
        // The text goes inside the URL path, so it is percent-encoded first; for example, "Hot &
        // fresh" is sent as "Hot%20%26%20fresh".
        String URL = mAppCredentials.getCredentialUrl("products/update/description/"+productID+"/"+str);
        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // Both outcomes fetch again, so the shown description is whatever the server holds
                // after the attempt.
                fetchProductDetails();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetchProductDetails();
                Toast.makeText(ProductDetails.this, "Oh something went wrong, while updating product description", Toast.LENGTH_LONG).show();
            }
        });
        mRequestQueue.add(mRequest);
    }

    @Override
    public void onBackPressed() {
        // The loader may still be running when the fetch error handler leaves the screen through
        // here, so it is stopped first.
        if(mFullScreenLoader != null) mFullScreenLoader.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before super.onDestroy halts its dispatching of the requests still
        // pending for this screen.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick is handled; a cancelled pick leaves the dialog and any earlier
        // bitmap as they were.
        if(requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == RESULT_OK){
            if(data != null && mDialogImagePicker != null){
                Uri imageUri = data.getData();
                // The dialog loads its own preview from the URI and shows its upload button only
                // if that load succeeds; the bitmap below is decoded separately for the upload.
                mDialogImagePicker.setupImagePreview(imageUri);
                // set up bitmap
                try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                    // The try-with-resources block closes the stream whether or not decoding
                    // succeeds.
                    mBitmapImageProduct = BitmapFactory.decodeStream(imageStream);
                } catch (IOException e) {
                    mBitmapImageProduct = null;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a multipart form with product_id as a text field and the JPEG bytes under
     * product_image; every outcome ends with the loader stopped and the product fetched again.
     */
    private void startUploadingProductImage(){
        mFullScreenLoader.start();
        String URL = mAppCredentials.getCredentialUrl("products/upload/"+productID);


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                mFullScreenLoader.stop();
                // The body bytes are turned into text with the platform's default charset before
                // JSON parsing.
                String res = new String(response.data);
                Log.e("response", res);
                try {
                    JSONObject obj = new JSONObject(res);
                    // The server's message field becomes the title of an alert dialog.
                    showResponseMessage(obj.getString("message"));
                    fetchProductDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fetchProductDetails();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.e("VolleyError", "" + error.getMessage());
                // A failed upload shows no message; the refetch keeps the old image on screen.
                mFullScreenLoader.stop();
                fetchProductDetails();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_id", productID);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // the current time is used as the image file name
                long imageName = System.currentTimeMillis();
                // For example, a clock value of 123456 gives the file name "123456.jpg".
                params.put("product_image", new DataPart(imageName + ".jpg", getFileDataFromDrawable(mBitmapImageProduct)));
                return params;
            }
        };
        // The one attempt may wait up to 60000 ms, i.e. 60 seconds, for the upload; a failed
        // attempt is not retried.
        multipartRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        mRequestQueue.add(multipartRequest);
    }

    // Show the dialog and the response received as a result of uploading an image
    private void showResponseMessage(String responseOfServer){
        // The dialog has only a title and an OK button that dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductDetails.this);
        builder.setTitle(responseOfServer);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Compresses the bitmap into an in-memory buffer at JPEG quality 80 and returns the bytes; it
     * expects a non-null bitmap.
     */
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void updateDailyStock(String p_id, boolean isStocked){
        // The switch stays disabled until a response or error re-enables it, so a second tap
        // cannot start an overlapping update; switching it on for product 42 requests
        // "products/update/stock/42/1".
        switchDailyStock.setEnabled(false);
        String is_in_stock = "0";
        if(isStocked) is_in_stock = "1";
        String URL = mAppCredentials.getCredentialUrl("products/update/stock/"+p_id+"/"+is_in_stock);
        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                switchDailyStock.setEnabled(true);
                try {
                    JSONObject obj = new JSONObject(response);
                    boolean isInStock = false;
                    if(obj.getInt("is_in_stock") == 1) isInStock = true;
                    // The final switch state comes from the server's is_in_stock value, not from
                    // the value that was requested.
                    switchDailyStock.setChecked(isInStock);
                    Toast.makeText(ProductDetails.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    fetchProductDetails();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                switchDailyStock.setEnabled(true);
                // On failure the switch goes back to its state before the tap, which is the
                // opposite of the requested one.
                switchDailyStock.setChecked(!isStocked);
                Toast.makeText(ProductDetails.this, "Oh something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        mRequestQueue.add(mRequest);
    }

    /**
     * Lets the partner pick a date no earlier than today and sends it through updateStockByDate.
     */
    private void productStockShowDatePicker(){
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
                // format the selected date for server
                // create a SimpleDateFormat object with the default locale
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // DatePicker months start at zero, hence month+1; the parse-and-format step below
                // pads single digits, so month index 0 and day 5 end as "01" and "05".
                String formattedDateStr = year +"-"+(month+1)+"-"+ dayOfMonth;

                try {
                    Date dateObj = sdf.parse(formattedDateStr);
                    // Formatting with Locale.ENGLISH writes the digits in ASCII whatever the
                    // device locale is.
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    String formatted_date_str = sdf.format(dateObj);
                    updateStockByDate(formatted_date_str);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        };

        // Today's year, month and day are read through format patterns and parsed to ints.
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.getDefault()).format(new Date()));
        int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.getDefault()).format(new Date()));
        int day = Integer.parseInt(new SimpleDateFormat("dd", Locale.getDefault()).format(new Date()));
        // The month is lowered by one because DatePickerDialog expects months counted from zero.
        DatePickerDialog dialog = new DatePickerDialog(this, listener, year, month-1, day);
        // Using the current time as the minimum date keeps past days from being picked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    private void updateStockByDate(String date){
        mFullScreenLoader.start();
        // The date string takes the place of the 0/1 flag in the same stock path that
        // updateDailyStock uses.
        String URL = mAppCredentials.getCredentialUrl("products/update/stock/"+productID+"/"+date);
        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                fetchProductDetails();
                mFullScreenLoader.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProductDetails.this, "Oh something went wrong", Toast.LENGTH_LONG).show();
                mFullScreenLoader.stop();
            }
        });
        mRequestQueue.add(mRequest);
    }

    private void updateProductVisibility(boolean isAvailable){
        mFullScreenLoader.start();
        String available = "0";
        if(isAvailable) available = "1";
        // Sends "1" or "0" for the requested visibility; on success the refetch shows the server's
        // state.
        String URL = mAppCredentials.getCredentialUrl("products/update/visibility/"+productID+"/"+available);
        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mFullScreenLoader.stop();
                Log.e("response", response);
                fetchProductDetails();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProductDetails.this, "Oh something went wrong", Toast.LENGTH_LONG).show();
                mFullScreenLoader.stop();
                // On failure the switch goes back to its state before the tap.
                switchAvailability.setChecked(!isAvailable);
            }
        });
        mRequestQueue.add(mRequest);
    }


}
