/*
 * Shows the signed-in user's saved delivery addresses in a list and lets the user delete, edit or
 * add them. onCreateView builds the page and starts getAddressInfo, whose response fills the
 * shared addressInfo list and the list adapter. A tap asks to delete through deleteAddress and
 * then deleteAddressInfo, a long press asks to edit through compileAddress, and the navigation's
 * add button calls jumpEdit. Each server call posts a JSON body with the cached user id and the
 * app's shared cookie store, and a successful delete or default change reloads the list by calling
 * getAddressInfo again. Before switching to an edit page, a back runnable is pushed so that going
 * back reopens this page.
 */
package com.dorvimex.yganxi.activities.more;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obmenia.app.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvimex.yganxi.MyApp;
import com.dorvimex.yganxi.activities.HomeActivity;
import com.dorvimex.yganxi.activities.base.PageBaseInterface;
import com.dorvimex.yganxi.activities.views.Navigation;
import com.dorvimex.yganxi.adapter.AddresslistAdapter;
import com.dorvimex.yganxi.bean.UserAddress;
import com.dorvimex.yganxi.manager.beans.AddressInfo;
import com.dorvimex.yganxi.manager.business.AppBusiness;
import com.dorvimex.yganxi.manager.business.UserBusiness;
import com.dorvimex.yganxi.tools.CacheHelper;
import com.dorvimex.yganxi.views.YGXDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerPage extends Fragment implements
		PageBaseInterface {
	Navigation mNavigation;
	public static final String TAG ="AddressManagerPage";
	public static final String FLAG_SELECT ="sel";
	public static final String FLAG_EDIT ="edit";
	public static final String FLAG_SETDEF ="def";
	View addressManagerPage;
	boolean flag=false;
	ListView addressList;
	/**
	 * Set only by a successful getAddressInfo response and null until then; the item click
	 * handlers index into it by list position, so it must be the same list the current adapter was
	 * built from.
	 */
	public List<UserAddress> addressInfo;
    private  AddresslistAdapter adapter;
    LayoutInflater inflater;

	/**
	 * Back arrow: navigation is handed to AppBusiness.runBack rather than handled by the fragment
	 * itself.
	 */
	Navigation.ButtonInfo leftInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
			AppBusiness.getAppBusiness_Quick().runBack();
		}
	}, "",R.drawable.red_back);

	/**
	 * Add button: jumpEdit(null) stores no address and opens the edit page for a new entry.
	 */
	Navigation.ButtonInfo rightInfo =new Navigation.ButtonInfo(new OnClickListener() {
		@Override
		public void onClick(View v) {
			jumpEdit(null);
		}
	}, "",R.drawable.add_ico);

	/**
	 * Stores the address, or null for a new one, in UserBusiness before any page switch, then
	 * navigates only when hosted by HomeActivity; with any other host only the store happens. The
	 * back runnable is pushed before the jump so it is already registered when the edit page is
	 * shown.
	 */
	protected void jumpEdit(AddressInfo address) {
		UserBusiness.getUserBusiness_Quick().setEditAddress(address);
		if (getActivity() instanceof HomeActivity) {
			//返回时重新打开地址管理页
			AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
				@Override
				public void run() {
					// This runs later, when the user goes back, so it looks up the activity
					// running at that moment instead of reusing getActivity(), and it moves to the
					// UI thread before switching pages.
					if( AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity){
						final HomeActivity home =(HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity() ;
						home.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								home.jumpToAddressManagerPage(true);
							}
						});
					}
				}
			});
			((HomeActivity) getActivity()).jumpToAddressEditPage(true);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The request is sent before addressList is looked up below; its success handler sets the
		// adapter on addressList, so the reply is expected to arrive after this method has
		// finished building the view.
		getAddressInfo();
		this.inflater=inflater;
		addressManagerPage =inflater.inflate(R.layout.manageraddress, null);

		mNavigation = new Navigation();
			mNavigation.init(
					(RelativeLayout) addressManagerPage
							.findViewById(R.id.addressmanager_navigation),
					"地址管理", leftInfo, rightInfo);

            addressList = (ListView) addressManagerPage.findViewById(R.id.listitem);

		addressList.setOnItemClickListener(new OnItemClickListener(){
			                  @Override
			                  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A normal tap does not open the entry: it asks to delete it, passing the id
					// of the entry at that position in addressInfo.
					deleteAddress(addressInfo.get(position).getAddress_id());
				}   });
		addressList.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String addressid = addressInfo.get(position).getAddress_id();
				String address = addressInfo.get(position).getAddress();
				String name = addressInfo.get(position).getConsignee();
				String  phone = addressInfo.get(position).getMobile();
				// A long press offers editing with the entry's id, consignee, address and mobile;
				// returning true consumes the press so the tap handler does not also fire.
				compileAddress(addressid, name, address, phone);
				return true;
			}
				}
		);
		return addressManagerPage;
	}

	public void deleteAddress(final String address_id){
		// The first listener confirms and sends the delete request before closing; the second only
		// closes the dialog.
		final YGXDialog dialog = new YGXDialog(getActivity());
		dialog.show("您确定要删除该地址信息吗？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAddressInfo(address_id);
				dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Uses the same back-runnable pattern as jumpEdit, but hands the fields to
	 * HomeActivity.compileAddressFragment in the order name, phone, address, id, which differs
	 * from this method's own parameter order. The dialog is dismissed on confirm whether or not
	 * the host is HomeActivity.
	 */
	public void compileAddress(final String address_id,final String name,final String  address,final String phone){
		final YGXDialog dialog = new YGXDialog(getActivity());
		dialog.show("您要要重新编辑此地址吗？", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof HomeActivity) {
					AppBusiness.getAppBusiness_Quick().pushBackRunnable(new Runnable() {
						@Override
						public void run() {
							if (AppBusiness.getAppBusiness_Quick().getRunningActivity() instanceof HomeActivity) {
								final HomeActivity home = (HomeActivity) AppBusiness.getAppBusiness_Quick().getRunningActivity();
								home.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										home.jumpToAddressManagerPage(true);
									}
								});
							}
						}
					});
					((HomeActivity) getActivity()).compileAddressFragment(true,name,phone,address,address_id);
				}
               dialog.dismiss();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void saveBack() {
	}

	/**
	 * Posts the user id and, on success, replaces addressInfo and builds a fresh adapter for the
	 * list; each call creates a new adapter instead of updating the old one.
	 */
	public void getAddressInfo(){
        HttpUtils http = new HttpUtils();
        JSONObject jo = new JSONObject();
        RequestParams params = new RequestParams();


        try {
			// If this put fails the body goes out without user_id, because the exception is only
			// printed.
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses MyApp's cookie store so the request carries the same session cookies as the app's
        // other requests.
        http.configCookieStore(MyApp.getCooks());

        params.addHeader("Content-Type", "application/json");
        try {
            // The JSON text is encoded as UTF-8 so non-ASCII values keep their characters; the
            // header above declares the body as JSON.
            params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-app.example/UserAddress/GetUserAddressInfo", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                // Only a toast is shown; the current list and addressInfo stay as they were.
                MyApp.toastString("获取用户地址失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonString = responseInfo.result;
                System.out.println(jsonString);
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // The value is discarded; the call only requires a Message key, since a
                    // missing key throws JSONException and skips the list update.
                    jsonObject.getString("Message");
                    String Data= jsonObject.getString("Data");
					// Data is read as text and parsed by fastjson into UserAddress objects;
					// getActivity() below is whatever activity the fragment is attached to when
					// the reply arrives.
					addressInfo = JSON.parseArray(Data, UserAddress.class);
					adapter=new AddresslistAdapter(getActivity(),addressInfo,false);
					addressList.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
	}

	/**
	 * Posts user_id and address_id. Any successful HTTP response counts as a deletion: it shows a
	 * toast and refetches the list so that positions match addressInfo again.
	 */
	public void deleteAddressInfo(String address_id){
		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();

		try {
			jo.put("user_id",CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("address_id",address_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());

		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-app.example/UserAddress/DeleteUserAddress", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				MyApp.toastString("删除失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyApp.toastString("删除成功");
				getAddressInfo();
			}
		});
	}
	/**
	 * 设置默认地址
	 */
	public void setDefultAddress(String address_id){
		// Builds the same request as deleteAddressInfo but for the set-default endpoint; on
		// success it only reloads the list and shows no toast.
		HttpUtils http = new HttpUtils();
		JSONObject jo = new JSONObject();
		RequestParams params = new RequestParams();

		try {
			jo.put("user_id", CacheHelper.getAlias(MyApp.getContext(), "UserId"));
			jo.put("address_id",address_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		http.configCookieStore(MyApp.getCooks());

		params.addHeader("Content-Type", "application/json");
		try {
			params.setBodyEntity(new StringEntity(jo.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, "https://www.laundry-app.example/UserAddress/SetAddressForDefult", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				MyApp.toastString("默认地址设置失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			    getAddressInfo();
			}
		});
	}
}
