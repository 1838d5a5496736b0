/*
 * Shows the districts of one city from a JSON string, shaped as {"name": city, "area": [{"name":
 * ...}, ...]}, with the province name shown as a header. onCreateView parses the areas into
 * District items and shows them in a ListView. A tap stores the district name under "district" in
 * the "address" shared preferences and tells the host activity through DListItemClickListener. If
 * the city has no areas, the district is stored as an empty string and the host is told right
 * away, without waiting for a tap.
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
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.District;
import com.norreno.wintreasure.util.ListViewHeightUtil;
import com.norreno.wintreasure.util.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lv_address;
    private List<District> districs;
    private static final String CITY = "city";
    /**
     * Not read by any code in this class.
     */
    public static final String ARGUMENT = "argument";
    private static final String PROVINCE = "province";
    private ArrayAdapter<District> adapter;
    private View view = null;
    private String jsoncity;
    private TextView tv_city;
    private TextView tv_discity;
    private String cityname;
    private String province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            jsoncity = bundle.getString(CITY);
            province = bundle.getString(PROVINCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_discity, null);
        initView();
        // getJsonDistricts also sets cityname, so it has to run before tv_discity is filled.
        districs = getJsonDistricts();
        tv_city.setText(province);
        tv_discity.setText(cityname);
        // An empty list can come from a city without areas or from a parse error. Clearing the key
        // keeps a district from an earlier pick from being joined to the new city.
        if(districs.size() == 0)
        {
            changeShared();
            toAddressList();
        }
        // The empty list is still attached, so the view built here is returned even when the host
        // was notified above.
        adapter = new ArrayAdapter<District>(getActivity(), 
                android.R.layout.simple_list_item_1,districs);
        ProgressUtil.stopProgress();
        lv_address.setAdapter(adapter);
        ListViewHeightUtil.setListViewHeight(lv_address);
        lv_address.setOnItemClickListener(this); 
        return view;
    }

    private void changeShared() {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("address",
                Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // The empty string, not a removed key, is what lets AddressEditFragment build "P C " with
        // a trailing space, which its split with limit -1 still reads as three parts.
        editor.putString("district","");
        editor.commit(); 
    }

    private List<District> getJsonDistricts() {
        List<District> districs = new ArrayList<District>();
        JSONObject jsonObject;
        JSONArray jsonAreaArray;
        try {
            // On a JSONException the stack trace is printed and the areas added so far are
            // returned, so a bad string gives an empty list and takes the no-areas path in
            // onCreateView.
            jsonObject = new JSONObject(jsoncity);
            cityname = jsonObject.getString("name");
            jsonAreaArray = new JSONArray(jsonObject.getString("area"));
            for(int j=0;j<jsonAreaArray.length();j++)
            {
                District district = new District();
                district.setName(jsonAreaArray.getJSONObject(j).getString("name"));
                districs.add(district);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return districs;
    }

    private void initView() {
        lv_address = (ListView) view.findViewById(R.id.lv_address);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_discity = (TextView) view.findViewById(R.id.tv_discity);
    }
    
    /**
     * provinceName is stored under PROVINCE; the argument order is swapped against the keys.
     */
    public static DistrictFragment newInstance(String provinceName,String josnCityString)
    {
        Bundle bundle = new Bundle();
        bundle.putString(CITY, josnCityString);
        bundle.putString(PROVINCE, provinceName);
        DistrictFragment districtFragment = new DistrictFragment();
        districtFragment.setArguments(bundle);
        return districtFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("address",
                Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        editor.putString("district", districs.get(position)
                .getName());
        // commit writes synchronously, so the district is stored before the host shows the address
        // form that reads it.
        editor.commit(); 
        toAddressList();
    }

    private void toAddressList() {
        // Nothing happens if the host activity does not implement DListItemClickListener.
        if(getActivity() instanceof DListItemClickListener)
            ((DListItemClickListener)getActivity()).onDListItemClick();
    }

    public interface DListItemClickListener{
        void onDListItemClick();
    }
}
