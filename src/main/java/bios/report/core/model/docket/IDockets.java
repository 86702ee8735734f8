package bios.report.core.model.docket;

import java.io.Serializable;

/**
 * 一类子对象的缓存容器
 * 
 */
public interface IDockets extends Serializable {
	/**
	 * 返回对象在树上显示的名称
	 * 
	 * @return 分类显示名称
	 */
	String getName();

	/**
	 * 返回对象在树上显示的名称
	 * 
	 * @return 分类显示名称
	 */
	String toString();

	/**
	 * 通过子对象名称获取子对象
	 * 
	 * @param name
	 *            子对象名称
	 * @return 任意类型docket
	 */
	IDocket getChild(String name);

	/**
	 * 获取子对象集合
	 * 
	 * @return 任意类型docket的集合
	 */
	IDocket[] getChildren();

	/**
	 * 添加子对象到当前对象的缓存中
	 * 
	 * @param docket
	 *            任意类型的对象
	 */
	void addChild(IDocket docket);

	/**
	 * 从当前缓存对象中移除子对象
	 * 
	 * @param docket
	 *            任意类型的对象
	 */
	void removeChild(IDocket docket);

    /**
     * 从当前缓存对象中变更子对象
     *
     * @param docket
     *            任意类型的对象
     */
	void updateChild(IDocket docket);

	/**
	 * 缓存对象的集合是否为空
	 * 
	 * @return 判断结果
	 */
	boolean isEmpty();

	/**
	 * 获取子对象的集合尺寸
	 * 
	 * @return 当前缓存对象的子对象数量
	 */
	int getSize();
}
