/*
 * Keeps the user profile returned by login in the user table and reads it back. saveUser and
 * updateUser(String, Response_Body) both clear the table before inserting, so after either call
 * the table holds at most one row, and saveUser also passes the object to AppSession. Single
 * columns can be changed in place through the ContentValues-based updateUser overloads, keyed by
 * userid.
 */
package com.garteno.customer.db.datautil;

import android.content.ContentValues;
import android.database.Cursor;

import com.garteno.customer.app.AppSession;
import com.garteno.customer.db.BaseSQLite;
import com.garteno.customer.meta.resp.UserLoginResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * [个人信息数据库操作类]
 * 
 */
public class UserDataUtil extends BaseSQLite {

	/**
	 * Created lazily by getUserDB, and the public constructor still allows separate instances.
	 */
	private static UserDataUtil userDB;

	public UserDataUtil() {
	}

	public static UserDataUtil getUserDB() {
		if (userDB == null) {
			userDB = new UserDataUtil();
		}
		return userDB;
	}

	/**
	 * 插入数据信息
	 * 
	 * @param info
	 *            个人信息
	 */
	private void insertUser(UserLoginResp.Response_Body info) {
		// Sixteen columns, sixteen placeholders and sixteen bindArgs entries are bound by
		// position, so all three must change together.
		String sql = "insert into user(userid, token,servnum,nickname,headid, headurl, location,locatname,address,longitude,latitude,imacct,impwd,level,merchantid,isadmin) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		Object[] bindArgs = new Object[] 
				{ 
				info.getUserid(),
				info.getToken(),
				info.getServnum(),
				info.getNickname(),
				info.getHeadid(),
				info.getHeadurl(), 
				info.getLocation(), 
				info.getLocatname(),
				info.getAddress(),
				info.getLongitude(),
				info.getLatitude(),
				info.getImacct(),
				info.getImpwd(),
				info.getLevel(),
				info.getMerchantid(),
				info.getIsadmin()};
		getDatabase().execSQL(sql, bindArgs);
	}


	
	/**
	 * 删除数据
	 */
	public void deleteUserInfo() {
		// Rows with a NULL userid or a userid of -1 survive, since the condition is not true for
		// them.
		String sql = "delete from  user where userid != -1";
		getDatabase().execSQL(sql);
	}

	public UserLoginResp.Response_Body getUserInfo() {
		List<UserLoginResp.Response_Body> users = queryUserList();
		// Returns null when no user row is stored. queryUserList keeps only the last row read.
		return users.isEmpty() ? null : users.get(0);
	}

	private List<UserLoginResp.Response_Body> queryUserList() {
		List<UserLoginResp.Response_Body> infoList = new ArrayList<UserLoginResp.Response_Body>();
		String sql = "select * from  user";
		Cursor cursor = getDatabase().rawQuery(sql, null);
		UserLoginResp.Response_Body user = null;
		while (cursor.moveToNext()) {
			user = new UserLoginResp.Response_Body();
			user.setUserid(cursor.getString(cursor
					.getColumnIndex("userid")));
			user.setToken(cursor.getString(cursor
					.getColumnIndex("token")));
			user.setServnum(cursor.getString(cursor
					.getColumnIndex("servnum")));
			user.setNickname(cursor.getString(cursor
					.getColumnIndex("nickname")));
			user.setHeadid(cursor.getString(cursor
					.getColumnIndex("headid")));
			user.setHeadurl(cursor.getString(cursor
					.getColumnIndex("headurl")));
			user.setLocation(cursor.getString(cursor
					.getColumnIndex("location")));
			user.setLocatname(cursor.getString(cursor
					.getColumnIndex("locatname")));
			user.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			user.setLongitude(cursor.getString(cursor
					.getColumnIndex("longitude")));
			user.setLatitude(cursor.getString(cursor
					.getColumnIndex("latitude")));
			user.setImacct(cursor.getString(cursor
					.getColumnIndex("imacct")));
			user.setImpwd(cursor.getString(cursor
					.getColumnIndex("impwd")));
			user.setLevel(cursor.getString(cursor
					.getColumnIndex("level")));
			user.setMerchantid(cursor.getString(cursor
					.getColumnIndex("merchantid")));
			user.setIsadmin(cursor.getString(cursor
					.getColumnIndex("isadmin")));
			 
		}
		cursor.close();
		// This is added after the loop whether or not any row was read, so the list always has
		// exactly one element, which is null for an empty table, and that is how getUserInfo
		// returns null.
		infoList.add(user);
		return infoList;
	}

	/**
	 * 保存个人信息
	 * 
	 * @param resp
	 *            个人信息
	 */
	public void saveUser(UserLoginResp.Response_Body resp) {
		// The session is updated before the database and even for a null resp, so saveUser(null)
		// passes null to the session and leaves the table empty.
		AppSession.setUserLoginResp(resp);
		deleteUserInfo();
		if (resp != null) {
			insertUser(resp);
		}
	}

	/**
	 * 更新字段信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param column
	 *            字段
	 * @param value
	 *            内容
	 */
	public void updateUser(String userId, String column, String value) {
		ContentValues values = new ContentValues();
		// The column name is used as given, so it must match one of the user table's columns or
		// the update fails.
		values.put(column, value);
		updateUser(userId, values);
	}

	/**
	 * 更新字段信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param values
	 *            更新信息
	 */
	public void updateUser(String userId, ContentValues values) {
		// Only rows whose userid equals the text of userId change, and String.valueOf makes a null
		// userId the text "null", which matches nothing unless a row stores it.
		getDatabase().update("user", values, "userid = ?",
				new String[] { String.valueOf(userId) });
	}


	/**
	 * 更新用户数据
	 * 
	 * @param userId
	 * @param userInfo
	 */
	public void updateUser(String userId, UserLoginResp.Response_Body userInfo) {
		// userId is not used; the whole table is replaced by userInfo. Unlike saveUser, AppSession
		// is left unchanged and a null userInfo is not skipped.
		deleteUserInfo();		
		insertUser(userInfo);
	}
}
