/*
 * Shows a form for adding or editing one shipping address and sends the result to the server in
 * the background. newInstance packs an edit flag and a string array into the arguments, onCreate
 * reads them back, and onCreateView fills the form either from that array (edit mode) or from the
 * "address" shared preferences written by the region pickers (add mode). The save, delete and
 * default-toggle clicks all go through onClick. Saving validates the input with isEditValid, which
 * also stores the trimmed values in fields that saveOnServer then reads, before an AsyncTask calls
 * DataUtil. Navigation is handed to the host activity through AddressClickListener.
 */
package com.norreno.wintreasure.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.WinTreasureApplication;
import com.norreno.wintreasure.db.DBAddressHelper;
import com.norreno.wintreasure.util.Connection;
import com.norreno.wintreasure.util.DataUtil;
import com.norreno.wintreasure.util.StringUtil;
import com.norreno.wintreasure.util.ToastUtil;
import com.norreno.wintreasure.util.WinTreasureConstants;

/**
 * The host activity has to implement AddressClickListener for the back-to-region and finish clicks
 * to go anywhere, because both navigation helpers do nothing when the instanceof check fails.
 */
@SuppressLint("ShowToast") public class AddressEditFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rel_address;
    private RelativeLayout rel_setdefault;
    private TextView tv_address;
    private Button bt_save;
    private Button bt_del;
    private View view;
    private EditText et_jiedao;
    private EditText et_name;
    private EditText et_phone;
    private Button bt_setdefault;
    private ProgressDialog progressDialog;
    /**
     * Read once when the fragment object is constructed, then passed as the first two parameters
     * of every server task.
     */
    private String tokens = WinTreasureApplication.getTokens();
    private String username = WinTreasureApplication.getUsername();
    private String name;
    private String phone;
    private int id;
    /**
     * 1 or 0, kept in step with add_default by the default toggle; only updateDBAddress writes it,
     * into the local address table.
     */
    private int isdefault = 0;
    private String city_title;
    private String jiedao;
    private DBAddressHelper dbAddressHelper;
    /**
     * Sent to the server as "true" or "false" through String.valueOf, as the last task parameter.
     */
    private boolean add_default = false;
    /**
     * In edit mode: [0] address id, [1]..[3] the three region parts, [4] jiedao, [5] name, [6]
     * phone, [7] the default flag as a boolean string.
     */
    private String[] content;
    /**
     * True selects edit mode, where content is required; false selects add mode, where the region
     * comes from shared preferences.
     */
    private boolean isItemClick = false;
    private String province;
    private String city;
    private String district;
    private Bundle bundle;
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, isItemClick stays false and content stays null, so the fragment opens
        // in add mode.
        bundle = getArguments();
        if(bundle != null)
        {
            isItemClick = bundle.getBoolean("isItemClick");
            content = bundle.getStringArray("content");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_address_edit, null);
        initView();
        if(isItemClick)
        {
            setText();
            setClickListener();
        }else{
            getSharedAndSetText();
            setClickListener();
        }
        return view;
    }

    private void setClickListener() {
        rel_address.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        rel_setdefault.setOnClickListener(this);
        bt_del.setOnClickListener(this);
    }

    private void setText() {
        // The region parts are joined with single spaces, the same format getSharedAndSetText
        // produces, so the split in saveOnServer gets them back as three pieces.
        tv_address.setText(content[1]+" "+content[2]+" "+content[3]);
        et_jiedao.setText(content[4]);
        et_name.setText(content[5]);
        et_phone.setText(content[6]);
        // Boolean.parseBoolean is true only for "true" in any letter case, so a null or any other
        // value shows the label for setting the default.
        if(Boolean.parseBoolean(content[7]))
        {
            add_default = true;
            bt_setdefault.setText("取消设为默认地址");
            bt_setdefault.setTextColor(Color.GRAY);
        }else{
            add_default = false;
            bt_setdefault.setText("设为默认地址");
            bt_setdefault.setTextColor(Color.BLACK);
        }
    }

    private void getSharedAndSetText() {
        // In add mode the delete button is relabelled, and clicking it only returns to the list
        // without a server call.
        bt_del.setText("取消");
        // The "city" and "district" keys are written by CityFragment and DistrictFragment just
        // before the host shows this form. A missing key gives null, which string concatenation
        // shows as the text "null".
        SharedPreferences address = getActivity().getSharedPreferences("address", Context.MODE_PRIVATE);
        province = address.getString("province", null);
        city = address.getString("city", null);
        district = address.getString("district", null);
        tv_address.setText(province+" ");
        tv_address.append(city+" ");
        tv_address.append(district);
        // Trimming drops the trailing space left when district is the empty string
        // DistrictFragment stores for a city with no areas.
        city_title = tv_address.getText().toString().trim();
    }

    private void initView() {
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        rel_address = (RelativeLayout) view.findViewById(R.id.rel_address_return);
        bt_save = (Button) view.findViewById(R.id.bt_save);
        et_jiedao = (EditText) view.findViewById(R.id.et_jiedao);
        et_name = (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        rel_setdefault = (RelativeLayout) view.findViewById(R.id.rel_setdefault);
        bt_setdefault = (Button) view.findViewById(R.id.bt_setdefault);
        bt_del = (Button) view.findViewById(R.id.bt_del);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_save:
            // Edit mode updates the address whose id is content[0]; add mode passes -1, which
            // saveOnServer reads as "create new".
            if(isItemClick)
            {
                // isEditValid returns true when the input passes, so the save runs only on valid
                // input.
                if(isEditValid())
                {
                    saveOnServer(Integer.parseInt(content[0]));
                    // Navigation starts right after the task is launched and does not wait for the
                    // server reply. The reply toast appears only if the fragment is still
                    // attached.
                    toAddressListActivity();
                }
            }else if(isEditValid())
            {
                saveOnServer(-1);
                toAddressListActivity();
            }
            break;
        case R.id.rel_address_return:
            toReturnFragment();
            break;
        case R.id.rel_setdefault:
            // The current state is read back from the button label, so both label strings here
            // must match the ones set in setText exactly.
            if(bt_setdefault.getText().toString().equals("设为默认地址"))
            {
                isdefault = 1;
                add_default = true;
                bt_setdefault.setText("取消设为默认地址");
                bt_setdefault.setTextColor(Color.GRAY);
            }else{
                isdefault = 0;
                add_default = false;
                bt_setdefault.setText("设为默认地址");
                bt_setdefault.setTextColor(Color.BLACK);
            }
            break;
        case R.id.bt_del:
            if(isItemClick)
            {
                // content[0] is the server address id. The list is shown at once, while the delete
                // may still be running.
                deleteServerAddress(Integer.valueOf(content[0]));
                toAddressListActivity();
            }else{
                toAddressListActivity();
            }
        default:
            break;
        }
    }
    
    private void deleteServerAddress(int addresId)
    {
        // Without a network connection, no task is started. In saveOnServer this means a click on
        // save still leaves the form.
        if (Connection.isNetworkAvailable(getActivity()).equals(
                WinTreasureConstants.NETWORK_CONNECT))
        {
            new delelteAddress().execute( username, tokens ,String.valueOf(addresId));
        } else {
            if (getActivity() != null)
                ToastUtil.T("网络未连接，请检查网络", getActivity());
        }
    }

    @SuppressLint("ShowToast") 
    private void updateDBAddress() {
        // Writes the form fields and isdefault into the row of table "address" whose _id equals
        // the id field, then closes the database.
        dbAddressHelper = new DBAddressHelper(getActivity());
        SQLiteDatabase db = dbAddressHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("address_city", city_title);
        values.put("detail", jiedao);
        values.put("name", name);
        values.put("phone", phone);
        values.put("isdefault", isdefault);
        db.update("address", values, "_id=?", new String[] { String.valueOf(id)});
        db.close();
    }

    // Returns true when all input fields are valid; otherwise shows a toast.
    private boolean isEditValid()
    {
        // The checks run in order and stop at the first failure, so only one toast appears. For
        // example, with both name and phone empty, only the name message shows. A phone fails only
        // when StringUtil.length reports more than 11, so an 11-character number passes.
        boolean isRight = false;
        // These trimmed values are stored in fields that saveOnServer and updateDBAddress read, so
        // this method has to run before either of them.
        jiedao = et_jiedao.getText().toString().trim();
        name = et_name.getText().toString().trim();
        phone = et_phone.getText().toString().trim();
        if(StringUtil.isEmpty(jiedao))
            Toast.makeText(getActivity(), "详细地址不能为空",Toast.LENGTH_LONG).show();
        else if(StringUtil.isEmpty(name))
            Toast.makeText(getActivity(), "姓名不能为空",Toast.LENGTH_LONG).show();
        else if(StringUtil.isEmpty(phone))
            Toast.makeText(getActivity(), "电话不能为空",Toast.LENGTH_LONG).show();
        else if(StringUtil.length(phone) > 11)
            Toast.makeText(getActivity(), "请输入正确的电话号码",Toast.LENGTH_LONG).show();
        else isRight = true;
        return isRight;
    }

    private void toAddressListActivity() {
        if(getActivity() instanceof AddressClickListener)
        {
            ((AddressClickListener)getActivity()).onSaveClick();
        }
    }

    private void saveOnServer(int addresId) {
        if (Connection.isNetworkAvailable(getActivity()).equals(
                WinTreasureConstants.NETWORK_CONNECT))
        {
            // The -1 limit keeps trailing empty strings. "P C " (an empty district) splits into
            // ["P","C",""], so content[2] exists; the default split would drop it and make index 2
            // throw.
            String[] content = tv_address.getText().toString().split(" ", -1);
            // The parameter order has to match the params indexes used in putAddress and
            // updateAddress.
            if(addresId < 0)
                new putAddress().execute(username, tokens, name, phone, content[0],content[1],content[2],jiedao,String.valueOf(add_default));
            else
                new updateAddress().execute(username, tokens, String.valueOf(addresId), name, phone, content[0],content[1],content[2],jiedao,String.valueOf(add_default));
        } else {
                ToastUtil.T("网络未连接，请检查网络", getActivity());
        }
    }
    
    private void closeDialog()
    {
        // Dismisses only a dialog that exists and is showing, so it is harmless when no dialog was
        // created.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
    
    private void toReturnFragment() {
        if(getActivity() instanceof AddressClickListener)
        {
            ((AddressClickListener)getActivity()).onAddressClick();
        }
    }
    
    /**
     * params: 0 username, 1 tokens, 2 address id, 3 name, 4 phone, 5 to 7 the region parts, 8
     * jiedao, 9 default flag.
     */
    public class updateAddress extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {

            return DataUtil.updateAddress(params[0], params[1], params[2], params[3], params[4], params[5],params[6],params[7],params[8],params[9],getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            closeDialog();
            // The server result is shown as a toast only when it is non-empty and the fragment
            // still has an activity; a detached fragment skips it.
            if(result != null && result != "" && getActivity() != null)
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        } 
    }
    
    /**
     * Like updateAddress but without the id: params 0 username, 1 tokens, 2 name, 3 phone, 4 to 6
     * the region parts, 7 jiedao, 8 default flag.
     */
    public class putAddress extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {

            return DataUtil.putAddress(params[0], params[1], params[2], params[3], params[4], params[5],params[6],params[7],params[8],getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null && result != "" && getActivity() != null)
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        } 
    }
    
    /**
     * params: 0 username, 1 tokens, 2 address id as a string.
     */
    public class delelteAddress extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params) {

            return DataUtil.deleteAddress(params[0], params[1], params[2],getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null && result != "" && getActivity() != null)
                Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
            super.onPostExecute(result);
        } 
    }
    
    /**
     * onAddressClick fires from the region row, and onSaveClick after save, delete or cancel.
     */
    public interface AddressClickListener{
        void onAddressClick();
        void onSaveClick();
    }
    
    /**
     * The bundle keys must match the ones onCreate reads. Pass false with a null array for add
     * mode.
     */
    public static AddressEditFragment newInstance(boolean isItemClick,String[] content)
    {
        Bundle bundle = new Bundle();
        bundle.putStringArray("content", content);
        bundle.putBoolean("isItemClick",isItemClick);
        AddressEditFragment addressEditFragment = new AddressEditFragment();
        addressEditFragment.setArguments(bundle);
        return addressEditFragment;
    }
}
