/*
 * Caches the sellers the current user has published, wrapping OperateSeller behind the CacheList
 * interface. The user id is read from shared preferences once, in the constructor, and goes to
 * getList and update. getOneByFlag, insert, deleteByFlag and clearAll call the helper without it.
 * insertAll and updateAll send every item through insert, so each stored seller is marked
 * released.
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
 * 类名称：CacheList_PublishSellerImpl
 * 类描述：发布我的店铺的列表
 * 
 */
public class CacheList_PublishSellerImpl implements CacheList<Seller> {

	private static CacheList_PublishSellerImpl cacheList = null;
	private OperateSeller operateSeller = null;
	private int uid = 0;

	private CacheList_PublishSellerImpl(Context context) {
		// The id is read through BaseActicity.context rather than the context argument, so the
		// static context must be set before construction.
		uid = new OperationSharedPreferance(BaseActicity.context).getUserID();
		operateSeller = new OperateSeller(context);
	}

	public static CacheList<Seller> getInstance(Context context) {
		return cacheList == null ? new CacheList_PublishSellerImpl(context)
				: cacheList;
	}

	/**
	 * 从数据库中提取我发布的店铺列表
	 */
	@Override
	public List<Seller> getList() {
		return operateSeller.getReleasedSellersList(uid);
	}

	/**
	 * 通过店铺id将我发布的店铺信息提取出来
	 */
	@Override
	public Seller getOneByFlag(Object flag) {
		return operateSeller.getReleasedSellerByID((Integer) flag);
	}

	/**
	 * 将我发布的店铺信息添加到数据库中
	 */
	@Override
	public void insert(Seller object) {
		object.setIsReleased(1);// 已经发布
		operateSeller.insertReleasedSeller(object);
	}

	/**
	 * 将发布的店铺信息都添加到数据库中去
	 */
	@Override
	public void insertAll(List<Seller> objects) {
		for (int i = 0; i < objects.size(); i++) {
			insert(objects.get(i));
		}

	}

	/**
	 * 修改发布的店铺信息
	 */
	@Override
	public void update(Seller object) {
		operateSeller.updateReleasedSeller(object, uid);
	}

	/**
	 * 清空后重新写入所有发布的店铺信息
	 */
	@Override
	public void updateAll(List<Seller> objects) {
		clearAll();
		insertAll(objects);
	}

	/**
	 * 通过id删除发布的店铺信息
	 */
	@Override
	public void deleteByFlag(Object flag) {
		// Casting the flag to Integer means a flag of any other type throws ClassCastException.
		operateSeller.deleteReleasedSellerBySid((Integer) flag);
	}

	/**
	 * 删除所有发布的店铺信息
	 */
	@Override
	public void clearAll() {
		operateSeller.deleteAllReleasedSeller();

	}

	/**
	 * 获得发布的店铺的数目
	 */
	@Override
	public int getCacheNum(int uid) {
		// The uid parameter shadows the field, so the count is for the id the caller passes.
		return operateSeller.getReleasedSellerNum(uid);
	}

}
