/*
 * Shows the cities of one province from a JSON string passed in the arguments, shaped as {"name":
 * province, "city": [{"name": ...}, ...]}. onCreateView parses the string into City items and the
 * province title, then fills a ListView with them. A tap stores the chosen city name under "city"
 * in the "address" shared preferences. It then hands the province name and that city's JSON object
 * to the host activity through CListItemClickListener, which can open DistrictFragment.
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
import com.norreno.wintreasure.entity.City;
import com.norreno.wintreasure.util.ListViewHeightUtil;
import com.norreno.wintreasure.util.ProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lv_address;
    private List<City> citys;
    private static final String CITY = "city";
    private ArrayAdapter<City> adapter;
    private View view = null;
    private String jsoncity;
    private TextView tv_city;
    private Bundle bundle;
    private String provinceName;
    /**
     * Kept after parsing so that a tapped position can be mapped back to its raw JSON object;
     * index i here matches index i in citys.
     */
    private JSONArray jsonCityArray;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if(bundle != null)
            jsoncity = bundle.getString(CITY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_city, null);
        initView();
        // getJsonCitys also sets provinceName, so it has to run before the title is set.
        citys = getJsonCitys();
        tv_city.setText(provinceName);
        adapter = new ArrayAdapter<City>(getActivity(), 
                android.R.layout.simple_list_item_1,citys);
        ProgressUtil.stopProgress();
        lv_address.setAdapter(adapter);
        ListViewHeightUtil.setListViewHeight(lv_address);
        lv_address.setOnItemClickListener(this); 
        return view;
    }
    
    private List<City> getJsonCitys() {
        List<City> citys = new ArrayList<City>();
        JSONObject jsonObject;
        try {
            // On a JSONException the stack trace is printed, and the cities added before the error
            // are returned. A bad top-level string gives an empty list and a null province name.
            jsonObject = new JSONObject(jsoncity);
            provinceName = jsonObject.getString("name");
            // The "city" value is read as a string and parsed again into an array. Each entry
            // gives one City, which keeps list positions in line with jsonCityArray.
            jsonCityArray = new JSONArray(jsonObject.getString("city"));
            for(int j=0;j<jsonCityArray.length();j++)
            {
                City city = new City();
                city.setName(jsonCityArray.getJSONObject(j).getString("name"));
                citys.add(city);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return citys;
    }

    private void initView() {
        lv_address = (ListView) view.findViewById(R.id.lv_address);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
    }
    
    public static CityFragment newInstance(String josnstring)
    {
        Bundle bundle = new Bundle();
        bundle.putString(CITY, josnstring);
        CityFragment cityFragment = new CityFragment();
        cityFragment.setArguments(bundle);
        return cityFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("address",
                Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = mySharedPreferences.edit(); 
        editor.putString("city", citys.get(position)
                .getName());
        // commit writes synchronously, so the city is stored before the host moves on and
        // AddressEditFragment later reads it.
        editor.commit(); 
        toDistrictFragment(position);
    }

    private void toDistrictFragment(int position) {
        if(getActivity() instanceof CListItemClickListener)
        {
            String josnCityString = null;
            try {
                // If the lookup fails, the host receives a null JSON string.
                josnCityString = jsonCityArray.getJSONObject(position).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((CListItemClickListener)getActivity()).onCListItemClick(provinceName,josnCityString);
        }
    }

    
    public interface CListItemClickListener{
        void onCListItemClick(String provinceName,String josnCityString);
    }
}
