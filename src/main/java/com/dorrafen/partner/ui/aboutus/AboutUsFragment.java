/*
 * Builds the about screen from its layout and shows a fixed version label. Each of the three links
 * starts the Webview activity with a different path under the "webview" extra: "home/about",
 * "home/terms" or "home/privacy". All three listeners are set during view creation, so they are
 * ready as soon as the view is returned.
 */
package com.dorrafen.partner.ui.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.Webview;

public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        TextView aboutUs,tac,appVersion,privacyPolicy;
        aboutUs=rootView.findViewById(R.id.textView_about_us);
        tac= rootView.findViewById(R.id.textView_tac);
        appVersion= rootView.findViewById(R.id.textView_app_version);
        privacyPolicy= rootView.findViewById(R.id.textView_privacy_policy);
        // The version label is a hard-coded string and is not read from the package info.
        appVersion.setText("App Version : 0.01");
        aboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getContext() gives the host activity's context here, because the click can only
                // happen while the view is attached.
                Intent intent = new Intent(getContext(), Webview.class);
                intent.putExtra("webview","home/about");
                startActivity(intent);
            }
        });
        tac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Webview.class);
                intent.putExtra("webview","home/terms");
                startActivity(intent);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), Webview.class);
                intent.putExtra("webview","home/privacy");
                startActivity(intent);
            }
        });
        return rootView;

    }
}
