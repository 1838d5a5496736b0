/*
 * Hosts a fragment flow in R.id.id_content for creating or editing a shipping address. When
 * launched with isItemClick true and a "content" array, it opens the edit fragment (tag "FOUR")
 * prefilled from that array. Otherwise it starts with the province list (tag "ONE"). Picking a
 * province adds a city list ("TWO"), and picking a city adds a district list ("THREE"); each step
 * hides the previous fragment and goes on the back stack. Picking a district shows or adds the
 * edit fragment, and an existing one gets its address text refreshed from the "address"
 * preferences. The fields fm and tx are reassigned in every method, so each change uses a fresh
 * transaction.
 */
package com.norreno.wintreasure.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.fragment.AddressEditFragment;
import com.norreno.wintreasure.fragment.CityFragment;
import com.norreno.wintreasure.fragment.DistrictFragment;
import com.norreno.wintreasure.fragment.ProvinceFragment;
import com.norreno.wintreasure.util.ProgressUtil;

public class AddressActivity extends FragmentActivity implements
        ProvinceFragment.FListItemClickListener, CityFragment.CListItemClickListener,
        DistrictFragment.DListItemClickListener,AddressEditFragment.AddressClickListener {

    private FragmentManager fm;
    private FragmentTransaction tx;
    private ProvinceFragment provinceFragment;
    private CityFragment cityFragment;
    private DistrictFragment districtFragment;
    private TextView title_names,tv_address;
    private Button back_btn;
    private LinearLayout back_btn_lin;
    private String []content;
    private AddressEditFragment addressFragment;
   private boolean isItemClick=false;
    private ImageView iv_myprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
         // Read before any layout work because it decides which fragment starts the flow; both
         // branches share the same view setup.
         isItemClick = getIntent().getBooleanExtra("isItemClick", false);
        if(isItemClick){
             content=getIntent().getStringArrayExtra("content");
            setContentView(R.layout.frag_address);
            initView();
            initData();
            startAddEditFragent(content);
        }else{
            setContentView(R.layout.frag_address);
            initView();
            initData();
            initFirstFragment();
        }
        WinTreasureApplication.getInstance().addActivity(this);
    }

    private void initData() {
        back_btn.setVisibility(View.VISIBLE);
        title_names.setText("收货地址");

        back_btn_lin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fm is always set before this click can fire, because both startup branches
                // assign it in onCreate.
                Fragment editfragment = fm
                        .findFragmentByTag("FOUR");
                // A visible edit form is removed and the user returns to the address list below
                // (not a new one) instead of going back a step.
                if(editfragment !=null && editfragment.isVisible()){
                    fm = getSupportFragmentManager();
                    tx = fm.beginTransaction();
                    tx.remove(editfragment).commit();
                    AddressActivity.this.finish();
                    Intent intent = new Intent(AddressActivity.this, AddressListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else{
                    fm = getSupportFragmentManager();
                    // A non-empty back stack means a province, city or district step was pushed;
                    // popping undoes that step's hide and add, so the previous list reappears.
                    if(fm.getBackStackEntryCount()>0){
                        fm.popBackStackImmediate();
                    }else{
                        AddressActivity.this.finish();
                        Intent intent = new Intent(AddressActivity.this, AddressListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void startAddEditFragent(String[] content) {
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
           addressFragment=AddressEditFragment.newInstance (isItemClick,content);
            // Tagged "FOUR" so the back handlers can find this fragment later.
            tx.replace(R.id.id_content, addressFragment, "FOUR" );
            tx.commit();
    }



    private void initFirstFragment() {
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
        // Reuses a fragment already in the container, for example after recreation; only a new one
        // is added and committed.
        provinceFragment = (ProvinceFragment) fm.findFragmentById(R.id.id_content);
        if (provinceFragment == null) {
            provinceFragment = new ProvinceFragment();
            tx.add(R.id.id_content, provinceFragment, "ONE");
            tx.commit();
        }
    }

    private void initView() {
        iv_myprogress=(ImageView)findViewById(R.id.iv_myprogress);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
        title_names = (TextView) findViewById(R.id.title_names);
    }

    @Override
    public void onFListItemClick(String josnstring) {
        // Starts the progress animation before the city list is created.
        ProgressUtil.startProgress(iv_myprogress);
         cityFragment=CityFragment.newInstance(josnstring);
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
        // Hiding instead of replacing keeps the province list's state; addToBackStack lets
        // popBackStackImmediate reverse both the hide and the add.
        tx.hide(provinceFragment);
        tx.add(R.id.id_content, cityFragment,"TWO" );
        tx.addToBackStack(null);
        tx.commit();

    }

    @Override
    public void onCListItemClick(String provinceName, String josnCityString) {
        ProgressUtil.startProgress(iv_myprogress);
          // Passes the province name along with the city JSON so the district step knows both.
          districtFragment =DistrictFragment.newInstance(provinceName,josnCityString);
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
        tx.hide(cityFragment);
        tx.add(R.id.id_content, districtFragment,"THREE");
        tx.addToBackStack(null);
        tx.commit();
    }

    @Override
    public void onDListItemClick() {
        fm = getSupportFragmentManager();
        // This transaction is not put on the back stack, unlike the province and city steps.
        tx = fm.beginTransaction();
        tx.hide(districtFragment);
        if(addressFragment!=null){
            // An edit fragment already exists here when the flow began from it, either by launch
            // with content or through onAddressClick; its address field is refreshed in place.
            tv_address= (TextView) addressFragment.getView().findViewById(R.id.tv_address);
            getSharedAndSetText();
            tx.show(addressFragment);
        }else{
            // With no earlier edit fragment, a new one is added without arguments.
            addressFragment=new AddressEditFragment();
            tx.add(R.id.id_content, addressFragment,"FOUR");
        }
        tx.commit();
    }

    private void getSharedAndSetText() {
        SharedPreferences address = getSharedPreferences("address", MODE_PRIVATE);
           // Province and city default to null, which string concatenation prints as "null";
           // district defaults to "". Example: province "A", city "B", no district gives the text
           // "A B ".
           String province=address.getString("province",null);
           String city =address.getString("city",null);
           String district =address.getString("district","");
              tv_address.setText(province+" ");
              tv_address.append(city+" ");
              tv_address.append(district);
    }

    @Override
    public void onAddressClick() {
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
        tx.hide(addressFragment);
        // The new list replaces the provinceFragment field, so the next onFListItemClick hides
        // this instance, not an older one.
        provinceFragment=new ProvinceFragment();
        tx.add(R.id.id_content, provinceFragment,"ONE");
        tx.addToBackStack(null);
        tx.commit();
    }

    @Override
    public void onSaveClick() {
        fm = getSupportFragmentManager();
        tx = fm.beginTransaction();
        tx.remove(addressFragment);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super call runs first, but the key is always consumed; only back closes the screen.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The edit and province fragments are looked up by tag and removed only if visible
            // before the screen closes.
            Fragment editfragment = fm.findFragmentByTag("FOUR");
            Fragment provincefragment =  fm.findFragmentByTag("ONE");
            removeFragment(editfragment);
            removeFragment(provincefragment);
            finish();
        }
        return true;
    }

       private void removeFragment(Fragment frag) {

        // Null or hidden fragments are skipped; each removal commits its own transaction.
        if(frag !=null && frag.isVisible()){

            fm = getSupportFragmentManager();
            tx = fm.beginTransaction();
            tx.remove(frag).commit();
        }

    }
}
