/*
 * Displays a company's name, description and logo from values passed in the argument bundle under
 * the COMPANY_* keys; it makes no network request of its own. onCreateView reads the arguments and
 * hides the scroller. onResume then calls processConnect, which fills the views only once the
 * inherited client is non-null.
 */
package com.talredex.Straxis.Social.Linkedin.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talredex.Straxis.R;
import com.talredex.Straxis.Utils.ImageLoader;

public class CompanyDetailFragment extends BaseFragment {

	/**
	 * Callers must put their values under these keys, since each one is read with getString.
	 */
	public static final String COMPANY_ID ="CompanyId";
	public static final String COMPANY_NAME ="CompanyName";
	public static final String COMPANY_DESC ="CompanyDesc";
	public static final String COMPANY_LOGO ="CompanyLogo";
	
	private ScrollView scroller;
	private ImageView cmpLogo;
	private TextView cmpName, description;
	private String cmpId, cmpyName, cmpDesc, strcmpLogo;
	private Context context;
	private ImageLoader imageLoader;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.linkedin_cmp_detail_main, container, false);
		
		
		cmpId = getArguments().getString(COMPANY_ID);
		cmpyName = getArguments().getString(COMPANY_NAME);
		cmpDesc = getArguments().getString(COMPANY_DESC);
		strcmpLogo = getArguments().getString(COMPANY_LOGO);
		
		scroller = (ScrollView) view.findViewById(R.id.scroller);
		cmpName = (TextView) view.findViewById(R.id.cmpName);
		description = (TextView) view.findViewById(R.id.description);
		cmpLogo = (ImageView) view.findViewById(R.id.cmpLogo);
		 
		 // Stays hidden until processConnect fills it, so with a null client only an empty screen
		 // shows.
		 scroller.setVisibility(View.INVISIBLE);
		 
		 context = getActivity();
		 imageLoader = new ImageLoader(context);
		 
		return view;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (client != null) {
			processConnect();
    	}
	}

	protected void processConnect() {
		// Progress is shown and hidden within this one call, because the fill is synchronous apart
		// from the image load.
		showProgress(true);
		scroller.setVisibility(View.VISIBLE);
		cmpName.setText(cmpyName);
		description.setText(cmpDesc);
		// With no logo URL the image view keeps the layout's default content.
		if(strcmpLogo != null){
			cmpLogo.setTag(strcmpLogo);
			imageLoader.displayImage(strcmpLogo, context, cmpLogo, null);
		}
        showProgress(false);
			
		
	}
}
