/*
 * Stores and reads dictionary entries in the dictitem table, each row holding a dictionary code
 * and name, an item code and name and an order number. Writes bind a Dictitem's five fields in
 * column order, and every lookup goes through queryList, which maps each cursor row back to a
 * Dictitem. Saving only appends, so a full refresh is deleteDictitems followed by saveDictitems.
 */
package com.garteno.customer.db.datautil;

import android.database.Cursor;

import com.hlcjr.base.Dictitem;
import com.garteno.customer.db.BaseSQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * [字典项数据库操作类]
 * 
 */
public class DictitemDataUtil extends BaseSQLite {

	/**
	 * Created lazily by getDictitem on its first call and then returned to every caller.
	 */
	private static DictitemDataUtil dictitem;

	public DictitemDataUtil() {
	}

	public static DictitemDataUtil getDictitem() {
		if (dictitem == null) {
			dictitem = new DictitemDataUtil();
		}
		return dictitem;
	}

	/**
	 * 插入数据信息
	 * 
	 * @param info
	 *            字典项
	 */
	public void insert(Dictitem info) {
		// Placeholders are bound in the order of bindArgs, so the column list and the array must
		// stay aligned.
		String sql = "insert into dictitem(dictcode, dictname,itemcode,itemname,ordernum) values(?,?,?,?,?)";
		Object[] bindArgs = new Object[]
				{
				info.getDictcode(),
				info.getDictname(),
				info.getItemcode(),
				info.getItemname(),
				info.getOrdernum() 
				};
		getDatabase().execSQL(sql, bindArgs);
	}

	/**
	 * 查询明细数据信息
	 * 
	 * @param select
	 *            查询语句
	 * @param selectionArgs
	 *            查询参数
	 * @return 查询结果
	 */
	private List<Dictitem> queryList(String select, String... selectionArgs) {
		List<Dictitem> infoList = new ArrayList<Dictitem>();
		Cursor cursor = getDatabase().rawQuery(select, selectionArgs);
		// An empty result gives an empty list, and rows arrive in whatever order the database
		// returns them, since no query here sorts.
		while (cursor.moveToNext()) {
			Dictitem info = new Dictitem();
			info.setDictcode(cursor.getString(cursor
					.getColumnIndex("dictcode")));
			info.setDictname(cursor.getString(cursor
					.getColumnIndex("dictname")));
			info.setItemcode(cursor.getString(cursor
					.getColumnIndex("itemcode")));
			info.setItemname(cursor.getString(cursor
					.getColumnIndex("itemname")));
			info.setOrdernum(cursor.getString(cursor
					.getColumnIndex("ordernum")));
			infoList.add(info);
		}
		cursor.close();
		return infoList;
	}


	/**
	 * 插入数据信息
	 * 
	 * @param dictitems
	 *            字典项列表
	 */
	public void saveDictitems(List<Dictitem> dictitems) {
		// Existing rows are kept, so call deleteDictitems first to replace the dictionary. A null
		// element fails inside insert.
		for (Dictitem item : dictitems) {
			insert(item);
		}
	}
	/**
	 * 删除数据
	 */
	public void deleteDictitems() {
		// Rows whose dictcode is NULL are kept, because NULL != -1 is not true in SQL, and so are
		// rows equal to -1.
		String sql = "delete from  dictitem where dictcode != -1";
		getDatabase().execSQL(sql);
	}

	/**
	 * 根据字典Code查询明细数据信息
	 * 
	 * @param dictcode
	 *            字典Code
	 * @return 查询结果
	 */
	public List<Dictitem> getDictitemsByDictcode(String dictcode) {
		String sql = "select * from  dictitem where dictcode = ?";
		// String.valueOf turns a null dictcode into the text "null", so the query then matches
		// only rows that store that text.
		return queryList(sql, String.valueOf(dictcode));
	}
	/**
	 * 根据字典项Code查询名称
	 * 
	 * @param dictcode
	 * @param itemcode
	 * @return
	 */
	public String getItemname(String dictcode, String itemcode) {
		List<Dictitem> dictitems = getDictitemItemname(dictcode, itemcode);
		// With several matches the first row returned wins, and with none an empty string is
		// returned rather than null.
		return dictitems.isEmpty() ? "" : dictitems.get(0).getItemname();
	}
	/**
	 * 根据字典项Code查询名称
	 * 
	 * @param dictcode
	 * @param itemcode
	 * @return
	 */
	private List<Dictitem> getDictitemItemname(String dictcode, String itemcode) {
		String sql = "select * from  dictitem where dictcode = ? and itemcode = ?";
		return queryList(sql, String.valueOf(dictcode), String.valueOf(itemcode));
	}
	/**
	 * 根据字典项Name查询Code
	 * 
	 * @param dictcode
	 * @param itemname
	 * @return
	 */
	public List<Dictitem> getDictitemItemcode(String dictcode, String itemname) {
		String sql = "select * from  dictitem where dictcode = ? and itemname = ?";
		return queryList(sql, String.valueOf(dictcode), String.valueOf(itemname));
	}
	

}
