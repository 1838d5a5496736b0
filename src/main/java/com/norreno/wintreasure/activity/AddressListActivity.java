/*
 * Lists the user's shipping addresses and reloads them on every onResume. When the network is up,
 * the list comes from the server through the getAddress task; otherwise it comes from the local
 * SQLite "address" table. In choose mode, set by the "jackpotaddress" extra, tapping a row returns
 * that Address to the caller with result code 1. Otherwise a tap opens AddressActivity with the
 * row's fields for editing, and the add button opens it empty.
 */
package com.norreno.wintreasure.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.adapter.AddressAdapter;
import com.norreno.wintreasure.db.DBAddressHelper;
import com.norreno.wintreasure.entity.Address;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;
import com.norreno.wintreasure.view.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_addlist;
    private AddressAdapter mAdapter;
    /**
     * Shared by both load paths and by onItemClick; row positions index into it, so it must hold
     * the same data the adapter shows.
     */
    private ArrayList<Address> list = new ArrayList<Address>();
    private Address address;
    private Button back_btn;
    private LinearLayout back_btn_lin;
    private TextView title_names;
    private Button addAddress;
    private TextView tv_addlist;
    private String chooseadd;
    private DBAddressHelper dbAddressHelper;
    List<Map<String, Object>> contents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acitvity_addlist);
        // Null when the caller passes no extra; only the exact string "jackpotaddress" turns on
        // choose mode.
        chooseadd = getIntent().getStringExtra("jackpotaddress");
        initView();
        setClickListener();
        WinTreasureApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        // Loading in onResume rather than onCreate reloads the list after returning from
        // AddressActivity.
        initData();
        super.onResume();
    }

    private void setClickListener() {
        addAddress.setOnClickListener(this);
        lv_addlist.setOnItemClickListener(this);
        back_btn.setOnClickListener(this);
        back_btn_lin.setOnClickListener(this);
    }

    private void initData() {
        addAddress.setVisibility(View.VISIBLE);
        back_btn.setVisibility(View.VISIBLE);
        title_names.setText("收货地址");
        if (null != chooseadd && chooseadd.equals("jackpotaddress"))
            tv_addlist.setText("请选择收货地址");
        if (Connection.isNetworkAvailable(this).equals(WinTreasureConstants.NETWORK_CONNECT)) {
            initDataFromServer();
        } else {
            initDataFromDB();
            ToastUtil.T("网络未连接，从本地获取地址", this);
        }

    }

    // 当网络不可用,初始化地址列表数据
    private void initDataFromDB() {
        dbAddressHelper = new DBAddressHelper(this);
        SQLiteDatabase db = dbAddressHelper.getReadableDatabase();
        // Columns are read by position as id, province, street, consignee, contact, default flag
        // (1 means true); city and area are not read on this path.
        Cursor cursor = db.rawQuery("select * from address",null);
        // Cleared first so repeated resumes do not append duplicate rows.
        list.clear();
        while (cursor.moveToNext()) {
            address = new Address();
            address.setId(cursor.getInt(0));
            address.setProvince(cursor.getString(1));
            address.setStreet(cursor.getString(2));
            address.setConsignee(cursor.getString(3));
            address.setContact(cursor.getString(4));
            address.setDefault(cursor.getInt(5)==1);
            list.add(address);
        }
        cursor.close();
         db.close();
        mAdapter = new AddressAdapter(list, AddressListActivity.this);
        lv_addlist.setAdapter(mAdapter);

    }

    // 当网络可用,初始化地址列表数据
    private void initDataFromServer() {
        String tokens = WinTreasureApplication.getTokens();
        String username = WinTreasureApplication.getUsername();
        // The dialog opened here is closed in onPostExecute through the static
        // MyProgressDialog.close.
        new MyProgressDialog(this).show();
        // Argument order username, tokens matches params[0] and params[1] in doInBackground.
        new getAddress().execute(username, tokens);
    }

    private void initView() {

        lv_addlist = (ListView) findViewById(R.id.lv_addlist);
        addAddress = (Button) findViewById(R.id.user_on);
        back_btn = (Button) findViewById(R.id.back_btn);
        back_btn_lin = (LinearLayout) findViewById(R.id.back_btn_lin);
        title_names = (TextView) findViewById(R.id.title_names);
        tv_addlist = (TextView) findViewById(R.id.tv_addlist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_lin:
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.user_on:
                Intent intent = new Intent(this, AddressActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != chooseadd && chooseadd.equals("jackpotaddress")) {
            Intent intent = new Intent();
            Bundle value = new Bundle();
            // The Address travels as a Serializable inside a Bundle under "address", and that
            // Bundle is itself the "address" extra.
            value.putSerializable("address", list.get(position));
            intent.putExtra("address", value);
            setResult(1, intent);
            finish();
        } else {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("isItemClick", true);
            // Array order is id, province, city, area, street, consignee, contact, isDefault; the
            // boolean becomes "true" or "false" through String.valueOf.
            String[] value = {String.valueOf(list.get(position).getId()), list.get(position).getProvince(), list.get(position).getCity(),
                    list.get(position).getArea(), list.get(position).getStreet(), list.get(position).getConsignee(), list.get(position).getContact(),String.valueOf(list.get(position).isDefault())};
            intent.putExtra("content", value);
            startActivity(intent);
        }
    }

    public class getAddress extends AsyncTask<String, String, List<Address>> {

        @Override
        protected List<Address> doInBackground(String... params) {
            return DataUtil.getAddress(params[0], params[1], AddressListActivity.this);

        }

        @Override
        protected void onPostExecute(List<Address> result) {
            MyProgressDialog.close();
            // A null result leaves the previously shown rows in place; the dialog is closed either
            // way.
            if (null != result) {
                list.clear();
                list.addAll(result);
                mAdapter = new AddressAdapter(list, AddressListActivity.this);
                lv_addlist.setAdapter(mAdapter);
            }
            super.onPostExecute(result);
        }
    }
}
