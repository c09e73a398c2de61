/*
 * Caches complaint reports for the current user through one OperateIC_Report, with the user id
 * read from shared preferences once, when the object is built. getList, insert and deleteByFlag
 * pass that stored id. updateAll clears all complaints before re-inserting each list item through
 * insert.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateIC_Report;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.IC_ReportEntity;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.util.BaseActicity;

import java.util.List;

/**
 * 类名称：CacheList_ComplaintImpl
 * 类描述：投诉列表的缓存 (有用户标识)
 * 
 */
public class CacheList_ComplaintImpl implements CacheList<IC_ReportEntity> {
	
	private static CacheList_ComplaintImpl cacheList = null;
	private OperateIC_Report operateIC_Report = null;
	private int uid = 0;
	
	private CacheList_ComplaintImpl(Context context) {
		// The id comes through the static BaseActicity.context, not the context argument, so that
		// static context must be set before construction.
		uid = new OperationSharedPreferance(BaseActicity.context).getUserID(); 
		operateIC_Report = new OperateIC_Report(context);
	}
	
	public static CacheList<IC_ReportEntity> getInstance(Context context) {
		return cacheList == null ? new CacheList_ComplaintImpl(context) : cacheList;
	}

	@Override
	public List<IC_ReportEntity> getList() {
		return operateIC_Report.getIC_Complaint(uid, true);
	}

	@Override
	public IC_ReportEntity getOneByFlag(Object flag) {
		return operateIC_Report.getIC_ComplaintByUid(uid,true);
	}

	@Override
	public void insert(IC_ReportEntity object) {
		operateIC_Report.insertIC_Complaint(object, uid);
	}

	@Override
	public void insertAll(List<IC_ReportEntity> objects) {
		for(int i = 0; i < objects.size(); i++) {
			insert(objects.get(i));
		}

	}

	@Override
	public void update(IC_ReportEntity object) {
		operateIC_Report.updateIC_Complaint(object);
	}

	@Override
	public void updateAll(List<IC_ReportEntity> objects) {
		clearAll();
		insertAll(objects);
	}

	@Override
	public void deleteByFlag(Object flag) {
		// The flag is cast to Integer, so a flag of any other type throws ClassCastException.
		operateIC_Report.deleteIc_ComplaintById((Integer)flag, uid, true);
	}

	@Override
	public void clearAll() {
		operateIC_Report.deleteAllIc_Complaint(true);
		
	}

	@Override
	public int getCacheNum(int uid) {
		// The uid parameter shadows the field, so the count uses the caller's id rather than the
		// one read at construction.
		return operateIC_Report.getIc_ComplaintNum(uid);
	}

}
