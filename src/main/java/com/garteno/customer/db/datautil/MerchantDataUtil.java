/*
 * Caches merchant records in the merchant table and reads them back as Merchant objects.
 * saveMerchant with a list replaces the whole table: it deletes rows through deleteMerchants, then
 * hands each element to the single-item saveMerchant, which skips nulls and passes the rest to
 * insertMerchant. queryMerchantList reads every row and copies each of the fifteen columns into a
 * new Merchant as a string.
 */
package com.garteno.customer.db.datautil;

import android.database.Cursor;

import com.hlcjr.base.util.log.LogUtil;
import com.garteno.customer.db.BaseSQLite;
import com.garteno.customer.meta.resp.QryMerchantResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * [商户信息数据库操作类]
 * 
 */
public class MerchantDataUtil extends BaseSQLite {

	/**
	 * Shared instance, created on the first getInstance call. The public constructor still allows
	 * other instances.
	 */
	private static MerchantDataUtil merchantDB;

	public MerchantDataUtil() {
	}

	public static MerchantDataUtil getInstance() {
		if (merchantDB == null) {
			merchantDB = new MerchantDataUtil();
		}
		return merchantDB;
	}

	/**
	 * 插入数据信息
	 * 
	 * @param info
	 *            商户信息
	 */
	private void insertMerchant(QryMerchantResp.Response_Body.Merchant info) {
		// Five fields are logged at warning level before each insert, so every cached merchant
		// writes its address, parent and admin ids, tel and name to the log.
		LogUtil.w("IIIIIIIII insert","Address---->>"+info.getAddress());
		LogUtil.w("IIIIIIIII insert","getParentmerchantid---->>"+info.getParentmerchantid());
		LogUtil.w("IIIIIIIII insert","getAdminid---->>"+info.getAdminid());
		LogUtil.w("IIIIIIIII insert","getTel---->>"+info.getTel());
		LogUtil.w("IIIIIIIII insert","getMername---->>"+info.getMername());
		// Fifteen placeholders are bound in the same order as bindArgs below, so adding a column
		// means changing the column list, the placeholder count and the array together.
		String sql = "insert into merchant(merchantid, mername,level,phone,tel, busihours,profile,location,locatname,address,longitude,latitude,distance,merpic,parentmerchantid) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] bindArgs = new Object[] 
				{ 
				info.getMerchantid(),
				info.getMername(),
				info.getLevel(),
				info.getPhone(),
				info.getTel(),
				info.getBusihours(), 
				info.getProfile(), 
				info.getLocation(), 
				info.getLocatname(),
				info.getAddress(),
				info.getLongitude(),
				info.getLatitude(),
				info.getDistance(),
				info.getMerpic(),
				info.getParentmerchantid()
				
				};
		getDatabase().execSQL(sql, bindArgs);
	}


	
	/**
	 * 删除数据
	 */
	public void deleteMerchants() {
		// Rows whose merchantid is NULL or equal to -1 are kept, since the condition is not true
		// for them.
		String sql = "delete from  merchant where merchantid != -1";
		getDatabase().execSQL(sql);
	}

	public List<QryMerchantResp.Response_Body.Merchant> queryMerchantList() {
		List<QryMerchantResp.Response_Body.Merchant> infoList = new ArrayList<QryMerchantResp.Response_Body.Merchant>();
		String sql = "select * from  merchant";
		// A null selectionArgs is passed because the query has no placeholders, and an empty table
		// gives an empty list.
		Cursor cursor = getDatabase().rawQuery(sql, null);
		QryMerchantResp.Response_Body.Merchant merchant = null;
		while (cursor.moveToNext()) {
			merchant = new QryMerchantResp.Response_Body.Merchant();
			merchant.setMerchantid(cursor.getString(cursor
					.getColumnIndex("merchantid")));
			merchant.setMername(cursor.getString(cursor
					.getColumnIndex("mername")));
			merchant.setLevel(cursor.getString(cursor
					.getColumnIndex("level")));
			merchant.setPhone(cursor.getString(cursor
					.getColumnIndex("phone")));
			merchant.setTel(cursor.getString(cursor
					.getColumnIndex("tel")));
			merchant.setBusihours(cursor.getString(cursor
					.getColumnIndex("busihours")));
			merchant.setProfile(cursor.getString(cursor
					.getColumnIndex("profile")));
			merchant.setLocation(cursor.getString(cursor
					.getColumnIndex("location")));
			merchant.setLocatname(cursor.getString(cursor
					.getColumnIndex("locatname")));
			merchant.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			merchant.setLongitude(cursor.getString(cursor
					.getColumnIndex("longitude")));
			merchant.setLatitude(cursor.getString(cursor
					.getColumnIndex("latitude")));
			merchant.setDistance(cursor.getString(cursor
					.getColumnIndex("distance")));
			merchant.setMerpic(cursor.getString(cursor
					.getColumnIndex("merpic")));
			merchant.setParentmerchantid(cursor.getString(cursor
					.getColumnIndex("parentmerchantid")));
			 
			infoList.add(merchant);
		}
		cursor.close();
		return infoList;
	}

	/**
	 * 保存商户信息
	 * 
	 * @param merchants
	 *            商户信息列表
	 */
	public void saveMerchant(List<QryMerchantResp.Response_Body.Merchant> merchants) {
		// The delete runs before the loop, so a null list throws only after the old rows are gone,
		// and an empty list leaves the table empty.
		deleteMerchants();
		for (QryMerchantResp.Response_Body.Merchant merchant : merchants) {			
			saveMerchant(merchant);
		}
	}
	
	/**
	 * 保存商户信息
	 * 
	 * @param merchant
	 *            商户信息
	 */
	public void saveMerchant(QryMerchantResp.Response_Body.Merchant merchant) {
		// Null merchants are skipped without error instead of reaching insertMerchant.
		if (merchant != null) {
			insertMerchant(merchant);
		}
	}

}
