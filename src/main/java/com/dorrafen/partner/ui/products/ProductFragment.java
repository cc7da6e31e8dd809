/*
 * Shows the menu list as tabs. When the view is created it requests the list, turns each JSON
 * entry into an ItemMenus, and hands the list to a SectionsPagerAdapter set on the view pager that
 * the tab layout follows. Two flags work together: a response that arrives while the fragment is
 * paused or destroyed is dropped and marked, and onResume then requests the list again.
 */
package com.dorrafen.partner.ui.products;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.ui.products.items.ItemMenus;
import com.dorrafen.partner.ui.products.tabbedUiMenus.SectionsPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductFragment extends Fragment {

    private Context mContext;
    private boolean isFragmentActive = true; // responses are ignored while the fragment is not active
    private boolean isResponseDropped = false; // set when a response was ignored, so resuming fetches again
    private RequestQueue mRequestQueue;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_products, container, false);
        // The container's context is used for the queue, the credentials and the pager adapter.
        mContext = container.getContext();
        // A new queue is made for each created view, and onDestroyView stops it.
        mRequestQueue = Volley.newRequestQueue(mContext);

        fetchMenuList(root);

        return root;
    }

    /**
     * Method to perform http request to fetch menu list
     * The list is then populated in the tabs
     */
    private void fetchMenuList(final View rootView){
        AppCredentials appCredentials = new AppCredentials(mContext);
        String URL = appCredentials.getCredentialUrl("products/menus");

        StringRequest mRequest = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Recorded before the check, so a dropped response marks the flag for onResume and
                // a handled one clears it.
                isResponseDropped = !isFragmentActive;
                if(isFragmentActive){
                    try {
                        JSONArray array = new JSONArray(response);

                        ArrayList<ItemMenus> menusArrayList = new ArrayList<>();

                        for(int i=0; i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);

                            ItemMenus item = new ItemMenus(obj.getString("menu_id"), obj.getString("menu_title"), obj.getString("menu_category_id"));
                            menusArrayList.add(item);
                        }

                        // An empty array leaves the pager without an adapter, so no tabs are
                        // shown.
                        if(menusArrayList.size() > 0){
                            //call to set up tabs
                            SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(mContext, getChildFragmentManager(), menusArrayList);
                            ViewPager viewPager = rootView.findViewById(R.id.view_pager);
                            viewPager.setAdapter(sectionsPagerAdapter);
                            TabLayout tabs = rootView.findViewById(R.id.tabs);
                            tabs.setupWithViewPager(viewPager);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            // On a failure the tabs stay empty and a toast says why.
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error never sets isResponseDropped, so a failure alone does not lead to a new
                // fetch on resume.
                Toast.makeText(mContext, "Check your internet connection.", Toast.LENGTH_SHORT).show();
            }
        });

        mRequestQueue.add(mRequest);
    }

    @Override
    public void onDestroyView() {
        // Stops the queue that onCreateView made for this view.
        mRequestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // A response dropped while paused is fetched again on resume.
        isFragmentActive = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Marking the fragment inactive here makes any late response be dropped instead of
        // touching views.
        isFragmentActive = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        isFragmentActive = true;
        super.onResume();
        if(isResponseDropped){
            isResponseDropped = false;
            // getView returns the root that onCreateView inflated, so the new response sets a
            // fresh adapter on the same pager.
            fetchMenuList(getView());
        }
    }
}
