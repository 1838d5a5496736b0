package com.norreno.wintreasure.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads the names and numbers of the phone's contacts (ContactsContract, needs READ_CONTACTS).
 * The two lists run in parallel: the name at a position belongs to the number at the same one.
 */
public class GetContactsData {
	private static GetContactsData instance;
	private ContentResolver resolver;
	private ArrayList<String> mContactsName = new ArrayList<String>();
	private ArrayList<String> mContactsPhone = new ArrayList<String>();

	private GetContactsData(ContentResolver resolver) {
		this.resolver = resolver;
		Cursor cursor = null;
		try {
			// One row per phone number, sorted by name, so a contact with two numbers appears
			// twice.
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			// The query may return null, which is treated as no contacts.
			while (cursor != null && cursor.moveToNext()) {
				String number = cursor.getString(1);
				// Rows without a number are skipped, so both lists stay the same length.
				if (number == null || number.length() == 0) {
					continue;
				}
				String name = cursor.getString(0);
				// A contact with no name is listed under its number.
				mContactsName.add(name == null ? number : name);
				mContactsPhone.add(number);
			}
		} catch (SecurityException e) {
			// READ_CONTACTS not granted: no contacts
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Queries once per resolver; the caller asks twice in a row (names, then numbers).
	 */
	public static synchronized GetContactsData GetContactsDataInstance(ContentResolver resolver) {
		// The same resolver gets the cached lists, never a fresh query. The lists are returned
		// directly, so caller changes alter the cache.
		if (instance == null || instance.resolver != resolver) {
			instance = new GetContactsData(resolver);
		}
		return instance;
	}

	public ArrayList<String> getContractNameList() {
		return mContactsName;
	}

	public ArrayList<String> getContractPhoneList() {
		return mContactsPhone;
	}
}
