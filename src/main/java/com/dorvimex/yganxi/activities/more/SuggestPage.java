/*
 * Hosts the suggestion page. onCreateView only inflates the suggest layout and returns it, and
 * saveBack registers a back action with AppBusiness through addBack. When AppBusiness later runs
 * that action, it checks which activity is in front. It either switches HomeActivity to its
 * more-settings view or calls HomeActivity.JumpTopage.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmenia.app.R;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.manager.business.AppBusiness;

public class SuggestPage extends Fragment implements View.OnClickListener,PageBaseInterface {
    
    public static final String TAG = "SUGGESTPAGE";
    
    View suggestPage;
    
    TextView userNameText;
    
    Navigation mNavigation;
    
    /**
     * Left header button: hands back navigation to AppBusiness and shows the red back icon with an
     * empty label.
     */
    Navigation.ButtonInfo leftInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            AppBusiness.getAppBusiness_Quick().runBack();
            
        }
    } , "", R.drawable.red_back);
    Navigation.ButtonInfo rightInfo = new Navigation.ButtonInfo(new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
        }
    } , "", R.drawable.right_submit);
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // Inflated with a null root; the fragment framework attaches the returned view to the
        // container.
        suggestPage=inflater.inflate(R.layout.suggest, null);
        
        return suggestPage;
    }

    @Override
    public void onClick(View v) {
        
    }
    private void addBack() {
        // The running activity is looked up when the runnable executes, not when it is pushed, so
        // the branch follows whichever activity is in front at back time.
        AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
            public void run() {
                if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
                    final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
                    // The view change is posted through runOnUiThread so it happens on the UI
                    // thread, whichever thread executes the back runnable.
                    home.runOnUiThread(new Runnable() {
                    	public void run() {
	                        home.changeToMoreSetting(true);
	                    }
                    });
                } else {
                    // Any other front activity is passed to the static JumpTopage together with
                    // the string key as written and true.
                    HomeActivity.JumpTopage(AppBusiness.getAppBusiness_Quick().getRunningActivity(), "psrson", true);
                }
            }
        });
    }
    

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void saveBack() {
        // Each call builds and pushes a new Runnable.
        addBack();
    }

}
