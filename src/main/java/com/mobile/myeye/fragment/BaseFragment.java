package com.mobile.myeye.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mobile.goodeye.R;
import com.mobile.myeye.base.BaseActivity;

/**
 * Base for fragments that keep their host activity and a FunSDK user id; userId stays -1 until a
 * subclass registers in onAttachFragment.
 */
public abstract class BaseFragment extends Fragment implements IBaseFragment{
	protected static final String TAG = BaseFragment.class.getName();

	protected Activity activity;
	protected int userId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses supply their view through MyOnCreate, and its texts are localized before it
		// is returned.
		mLayout = MyOnCreate(inflater,container,savedInstanceState);
		BaseActivity.InitItemLaguage(GetRootLayout(mLayout));
		return mLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Runs after activity is set, so onAttachFragment can already use it.
		onAttachFragment();
	}
	
	/**
	 * The served support-v4 r7's pager adapters tell a page that it is shown only through this;
	 * later ones also set the visible hint, which the pages here wait for.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		setUserVisibleHint(menuVisible);
	}

	protected View mLayout;
	
	/**
	 * Returns the view tagged layoutRoot; failing that, climbs from the focused view to its
	 * topmost ViewGroup ancestor, or uses the focused view itself when it has no parent. Returns
	 * null when neither exists.
	 */
	protected ViewGroup GetRootLayout(View base){
    	ViewGroup layout = (ViewGroup)base.findViewById(R.id.layoutRoot);
    	if( layout == null){ // not found the root layout,use current focus .
    		View v = activity.getCurrentFocus();
    		if (v != null) {
    			ViewParent vp = v.getParent();
    			if( vp != null){
    				layout = (ViewGroup)vp;
    				// find the root layout object from focus .
    				while( true ){
    					vp = vp.getParent();
    					if( !(vp instanceof ViewGroup) )
    						return layout;
    					layout = (ViewGroup)vp;
    				}
    			}
    			layout = (ViewGroup)v; // use current if parent is null
    		}
    	}
    	
    	return layout;
    }
}
