/*
 * Caches the current user's collected sellers, forwarding each operation to an OperateSeller and
 * passing the user id read from shared preferences at construction. The id is fixed once per
 * instance, so an existing object does not see a later change of user. insert marks each seller as
 * collected before storing it. insertAll and updateAll route every item through insert, and
 * updateAll first clears all collected sellers.
 */
package com.velnolia.daxing.ss.impls;

import android.content.Context;

import com.velnolia.daxing.ss.data.OperateSeller;
import com.velnolia.daxing.ss.data.OperationSharedPreferance;
import com.velnolia.daxing.ss.entity.Seller;
import com.velnolia.daxing.ss.interfaces.CacheList;
import com.velnolia.daxing.ss.util.BaseActicity;

import java.util.List;

/**
 * 类名称：CacheList_CollectImpl
 * 类描述：缓存我收藏的店铺内容
 * 
 */
public class CacheList_CollectImpl implements CacheList<Seller> {

	private static CacheList_CollectImpl cacheList = null;
	private OperateSeller operateSeller = null;
	private int uid = 0;
	
	private CacheList_CollectImpl(Context context) {
		// The id is read through BaseActicity.context rather than the context argument, so that
		// static context must be set before construction.
		uid = new OperationSharedPreferance(BaseActicity.context).getUserID(); 
		operateSeller = new OperateSeller(context);
	}
	
	public static CacheList<Seller> getInstance(Context context) {
		return cacheList == null ? new CacheList_CollectImpl(context) : cacheList;
	}
	
	@Override
	public List<Seller> getList() {
		return operateSeller.getCollectedSellerList();
	}

	@Override
	public Seller getOneByFlag(Object flag) {
		return operateSeller.getCollectedSellerByID((Integer)flag, uid);
	}

	@Override
	public void insert(Seller object) {
		object.setIsCollected(1);//已被收藏
		operateSeller.insertSeller(object, uid);
	}

	@Override
	public void insertAll(List<Seller> objects) {
		for(int i = 0; i < objects.size(); i++) {
			insert(objects.get(i));
		}

	}

	@Override
	public void update(Seller object) {
		operateSeller.updateCollectedSeller(object, uid);
	}

	@Override
	public void updateAll(List<Seller> objects) {
		clearAll();
		insertAll(objects);
	}

	@Override
	public void deleteByFlag(Object flag) {
		operateSeller.deleteCollectedSellerBySid((Integer)flag, uid);
	}

	@Override
	public void clearAll() {
		operateSeller.deleteAllCollectedSeller();

	}

	@Override
	public int getCacheNum(int uid) {
		return operateSeller.getCollectedSellerNum();
	}

}
