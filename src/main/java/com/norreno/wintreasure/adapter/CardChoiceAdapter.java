/*
 * Renders Banks records as card rows, each with a label built from the card number's last four
 * characters, the bank name, and a logo found by name in DataUtil.bankimgmap. Rows come from
 * cards_item and keep their three views in a ViewHodler tag for reuse. Each bind rewrites all
 * three views and clears the logo when the name has no map entry, so recycled rows never show
 * another record's data.
 */
package com.norreno.wintreasure.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreno.wintreasure.R;
import com.norreno.wintreasure.entity.Banks;
import com.norreno.wintreasure.util.DataUtil;

import java.util.List;
import java.util.Map;

public class CardChoiceAdapter extends BaseAdapter {
	private LayoutInflater minflater;
	private List<Banks> mbanknumlist;
	public CardChoiceAdapter(Context context, List<Banks> banknumlist) {
		minflater = LayoutInflater.from(context);
		mbanknumlist = banknumlist;
	}

	@Override
	public int getCount() {
		return mbanknumlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mbanknumlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Integer> imgmap = DataUtil.bankimgmap();
		Banks bank = mbanknumlist.get(position);
		Log.i("mbanknumlist.size()", mbanknumlist.size()+"");
		ViewHodler viewHodler;
		if (convertView == null) {
			convertView = minflater.inflate(R.layout.cards_item, null);
			viewHodler = new ViewHodler();
			viewHodler.cards_number = (TextView) convertView.findViewById(R.id.cards_number);
			viewHodler.cards_name = (TextView) convertView.findViewById(R.id.cards_name);
			viewHodler.cards_img = (ImageView) convertView.findViewById(R.id.cards_img);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// The number must be at least four characters long: a shorter one makes substring throw
		// StringIndexOutOfBoundsException, and a null one throws NullPointerException.
		String cardnum=bank.getBankNumber();
		
		// Keeps only the tail: for a 16-character number ending in 2233, substring runs from index
		// 12 to 16 and gives 2233, so the row reads 尾号2233银行卡.
		viewHodler.cards_number.setText("尾号"+cardnum.substring(cardnum.length()-4, cardnum.length())+"银行卡");
		viewHodler.cards_name.setText(bank.getBankName());
		
		// When the name has no entry, the image view is cleared.
		if (imgmap.get(bank.getBankName()) != null) {
			viewHodler.cards_img.setImageResource(imgmap.get(bank
					.getBankName()));
		} else {
			viewHodler.cards_img.setImageDrawable(null);
		}
		return convertView;
	}

	private class ViewHodler {
		TextView cards_number;
		TextView cards_name;
		ImageView cards_img;
	}

}
