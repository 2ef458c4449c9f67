/*
 * Groups Zixun items into AllType entries, each tagged with an int flag. getlist builds a new
 * group list on every call and never sets the list field.
 */
package com.dortalix.youxiclient.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* 资讯分类
*/
public class Zixunfeilei implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<AllType> list;
	
	public class AllType{
		public List<Zixun> zixunlist;
		public int flag;//类型标识
	}
	
	public class Zixun{
		public String value;		
	}
	
	/**
	 * Returns three AllType entries with flags 1, 2 and 3 in that order. All of them share one
	 * list l holding two Zixun whose value is null, so adding to one group's zixunlist changes
	 * every group.
	 */
	public List<AllType> getlist(){
		AllType alltype0 = new AllType();//最热
		AllType alltype1 = new AllType();//舞台剧
		AllType alltype2 = new AllType();//音乐剧
		AllType alltype3 = new AllType();//脱口秀
		List<Zixun> l = new ArrayList<Zixun>();
		l.add(new Zixun());
		l.add(new Zixun());
		alltype0.zixunlist=l;
		alltype0.flag=0;
		alltype1.zixunlist=l;
		alltype1.flag=1;
		alltype2.zixunlist=l;
		alltype2.flag=2;
		alltype3.zixunlist=l;
		alltype3.flag=3;
		List<AllType> all = new ArrayList<AllType>();
		all.add(alltype1);
		all.add(alltype2);
		all.add(alltype3);
		return all;
	}
}
