/*
 * Keeps appeal records in local storage behind the CacheList interface, sending each operation to
 * an OperateAppeal made from the context given to getInstance. getOneByFlag and deleteByFlag cast
 * their flag to Integer, so a flag of any other type throws ClassCastException. updateAll clears
 * released appeals first and then inserts the new list in order.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateAppeal;
import com.velnolia.daxing.ss.entity.Appeal;
import com.velnolia.daxing.ss.interfaces.CacheList;

import java.util.List;

/**
 * 类名称：CacheList_AppealImpl
 * 类描述：申诉内容列表的缓存
 * 
 */
public class CacheList_AppealImpl implements CacheList<Appeal> {

	private static CacheList_AppealImpl cacheList = null;
	private OperateAppeal operateAppeal = null;

	private CacheList_AppealImpl(Context context) {
		operateAppeal = new OperateAppeal(context);
	}

	public static CacheList<Appeal> getInstance(Context context) {
		return cacheList == null ? new CacheList_AppealImpl(context)
				: cacheList;
	}

	@Override
	public List<Appeal> getList() {
		return operateAppeal.getReleasedAppealsList();
	}

	@Override
	public Appeal getOneByFlag(Object flag) {
		return operateAppeal.getAppealByID((Integer) flag);
	}

	@Override
	public void insert(Appeal object) {
		operateAppeal.insertAppeal(object);
	}

	@Override
	public void insertAll(List<Appeal> objects) {
		for (Appeal object : objects) {
			// Each item is flagged released before it is stored, matching the released appeals
			// that getList reads and clearAll deletes.
			object.setHasReleased("true");
			operateAppeal.insertAppeal(object);
		}
	}

	@Override
	public void update(Appeal object) {
		operateAppeal.updateAppeal(object);
	}

	@Override
	public void updateAll(List<Appeal> objects) {
		clearAll();
		insertAll(objects);
	}

	@Override
	public void deleteByFlag(Object flag) {
		operateAppeal.deleteAppealById((Integer) flag);
	}

	@Override
	public void clearAll() {
		operateAppeal.deleteReleasedAppeal();
	}

	@Override
	public int getCacheNum(int uid) {
		return operateAppeal.getNum();
	}

}
