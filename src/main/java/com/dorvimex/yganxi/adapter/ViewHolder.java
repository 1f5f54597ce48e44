/*
 * Package-private holder caching one address row's text and icon views.
 */
package com.dorvimex.yganxi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView addressitem_address_name_phone;
	TextView addressitem_address_address;
    ImageView addressitem_edit;
    ImageView addressitem_isdef;

}
