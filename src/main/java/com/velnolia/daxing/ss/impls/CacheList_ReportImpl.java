/*
 * Caches report entries for the current user through one OperateIC_Report, holding a user id read
 * from shared preferences when the object is constructed. getList, insert and deleteByFlag pass
 * that stored id, while getOneByFlag treats its flag as the id to query. updateAll clears every
 * report and then re-inserts the list item by item through insert.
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
 * 类名称：CacheList_ReportImpl
 * 类描述：管理举报内容的缓存
 * （有用户id）
 * 
 */
public class CacheList_ReportImpl implements CacheList<IC_ReportEntity> {	
	
	private static CacheList_ReportImpl cacheList = null;
	private OperateIC_Report operateIC_Report = null;
	private int uid = 0;
	
	private CacheList_ReportImpl(Context context) {
		// The id is taken through BaseActicity.context rather than the context argument, so the
		// static context must exist before construction.
		uid = new OperationSharedPreferance(BaseActicity.context).getUserID(); 
		operateIC_Report = new OperateIC_Report(context);
	}
	
	public static CacheList<IC_ReportEntity> getInstance(Context context) {
		return cacheList == null ? new CacheList_ReportImpl(context) : cacheList;
	}

	@Override
	public List<IC_ReportEntity> getList() {
		List<IC_ReportEntity> ic_ReportEntities = operateIC_Report.getIC_Report(uid, true);
		return ic_ReportEntities;
	}

	@Override
	public IC_ReportEntity getOneByFlag(Object flag) {
		//用户id作为查询的方式，可能根本没有该用户的举报信息
		return operateIC_Report.getIC_ReportByUid((Integer)flag, true);
	}

	@Override
	public void insert(IC_ReportEntity object) {
		operateIC_Report.insertIC_Report(object, uid);
	}

	@Override
	public void insertAll(List<IC_ReportEntity> objects) {
		for(int i = 0; i < objects.size(); i++) {
			insert(objects.get(i));
		}

	}

	@Override
	public void update(IC_ReportEntity object) {
		operateIC_Report.updateIC_Report(object);
	}

	@Override
	public void updateAll(List<IC_ReportEntity> objects) {
		clearAll();
		insertAll(objects);
	}

	@Override
	public void deleteByFlag(Object flag) {
		// The flag is cast to Integer; a flag of another type throws ClassCastException.
		operateIC_Report.deleteIc_ReportById((Integer)flag, uid, true);
	}

	@Override
	public void clearAll() {
		operateIC_Report.deleteAllIc_Report(true);
		
	}

	@Override
	public int getCacheNum(int uid) {
		// This uid is the parameter, which shadows the field, so the count follows the caller's
		// id.
		return operateIC_Report.getIc_ReportNum(uid);
	}

}
