/*
 * Lists provinces read from a bundled JSON array and reports the user's choice. Each onResume
 * reloads the raw resource, builds one Province per array element in order and shows them through
 * an ArrayAdapter. A tap saves the province name in the "address" preferences and, if the host
 * activity implements FListItemClickListener, hands it that element's JSON.
 */
package com.norreno.wintreasure.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Province;
import com.norreno.wintreasure.util.ListViewHeightUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {
	private View view;
	private ListView lv_address;
	/**
	 * Kept after parsing so toCityFragment can look up the raw object by the same index as
	 * provinces, since both are built in the same order.
	 */
	private JSONArray dataJson;
	private List<Province> provinces;
	private ArrayAdapter<Province> adapter;
	private String str = new String();
	private String temp;
	private BufferedReader br;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_province, null);
		initView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, replacing the adapter each time.
		provinces = getJsonProvinces();
		// ArrayAdapter shows each Province by calling its toString().
		adapter = new ArrayAdapter<Province>(getActivity(),
				android.R.layout.simple_list_item_1, provinces);
		lv_address.setAdapter(adapter);

		// 动态更改listview的高度
		ListViewHeightUtil.setListViewHeight(lv_address);

		lv_address.setOnItemClickListener(this);

	}

	private List<Province> getJsonProvinces() {
		List<Province> provinces = null;
		// 打开json文件
		InputStream is = getResources().openRawResource(R.raw.chinaarea);
		// The outer finally closes the stream whether reading or parsing succeeded or not.
		try {
			try {
				// 换行读取文件里的json数据
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				// Lines are appended into the field str with no separator, then parsed as one
				// array.
				while (br != null && (temp = br.readLine()) != null) {
					str += temp;
				}
				dataJson = new JSONArray(str);
				provinces = new ArrayList<Province>();
				// Each element needs "code" and "name"; a missing key throws JSONException.
				// Because provinces is created first, a failure here returns the items built so
				// far, while a failure parsing the array returns null.
				for (int i = 0; i < dataJson.length(); i++) {
					Province province = new Province();
					JSONObject josnObject = dataJson.getJSONObject(i);
					province.setId(josnObject.getString("code"));
					province.setName(josnObject.getString("name"));
					provinces.add(province);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return provinces;
	}

	private void initView() {
		lv_address = (ListView) view.findViewById(R.id.lv_address);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// commit writes synchronously, so the province name is stored before the host is notified.
		SharedPreferences mySharedPreferences= getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=mySharedPreferences.edit();
		editor.putString("province", provinces.get(position).getName());
		editor.commit();
		toCityFragment(position);

	}

	private void toCityFragment(int position) {
		// If the host does not implement the callback, the click only saves the name.
		if (getActivity() instanceof FListItemClickListener) {
			String josnstring = null;
			try {
				// Sends the whole clicked element, not just its name, serialized back to a JSON
				// string.
				josnstring = dataJson.getJSONObject(position).toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			((FListItemClickListener) getActivity())
					.onFListItemClick(josnstring);
		}

	}

	/**
	 * 省份点击回调，传递所选省份的json数据
	 */
	public interface FListItemClickListener {
		/**
		 * Receives the JSON text of the province that was clicked.
		 */
		public void onFListItemClick(String str);
	}

}
