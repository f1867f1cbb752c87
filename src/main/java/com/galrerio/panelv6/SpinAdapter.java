/*
 * Supplies spinner rows for a list of device records, with each row showing the record's product
 * name. Every call to getView inflates a new spinner_item row and fills its label by decoding
 * ucaDevicePrd as GB2312.
 */
package com.galrerio.panelv6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.hellojni.SDKClientSystemUse;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SpinAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Only the reference is kept, so later changes to the caller's list show up in getCount and
	 * getItem.
	 */
	private List<SDKClientSystemUse.SDK_DEVICE_INFO> mList;
	
	public SpinAdapter(Context pContext,List<SDKClientSystemUse.SDK_DEVICE_INFO> pList){
		mContext = pContext;
		mList = pList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SDKClientSystemUse.SDK_DEVICE_INFO getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
		if(convertView!=null){
			TextView tv = (TextView)convertView.findViewById(R.id.label);
			try {
				tv.setText(new String(getItem(position).ucaDevicePrd,"GB2312"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

}
