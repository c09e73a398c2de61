/*
 * Orders Information objects by id, largest first; comparing ids 7 and 3 gives -1, so 7 sorts
 * first.
 */
package com.velnolia.daxing.ss.others;

import com.velnolia.daxing.ss.entity.Information;

import java.util.Comparator;

public class ComparatorInformation implements Comparator<Information> {

	// 按Information的id倒序排列
	@Override
	public int compare(Information arg0, Information arg1) {
		return arg0.getId() > arg1.getId() ? -1 : arg0.getId() == arg1.getId() ? 0 : 1;
	}
}
