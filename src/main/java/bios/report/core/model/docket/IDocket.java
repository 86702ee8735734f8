package bios.report.core.model.docket;

import java.io.Serializable;

/**
 * 报表设计端底层数据结构模型对象, 表示全局的参数、变量、数据集以及子报表, 并分别管理在相应的容器内 单一对象的抽象
 * 
 */
public interface IDocket extends Serializable {
	/** 数据集类型 */
	final static int DOCKET_TYPE_DATASET = 0;

	/** 参数类型 */
	final static int DOCKET_TYPE_PARAMETER = 1;

	/** 变量类型 */
	final static int DOCKET_TYPE_VARIABLE = 2;

	/** 子报表类型 */
	final static int DOCKET_TYPE_SUBREPORT = 3;

	/**
	 * 返回对象在树上显示的名称
	 * 
	 * @return 对象名称
	 */
	String getName();

	/**
	 * 返回对象在树上显示的名称
	 * 
	 * @return 对象名称
	 */
	String toString();

	/**
	 * 返回对象的类型
	 * 
	 * @return 对象类型
	 */
	int getIdentifier();

	/**
	 * 获得对象所属的容器
	 * 
	 * @return 容器对象
	 */
	IDockets getCollection();

	/**
	 * 设置对象所属的容器
	 * 
	 * @param collection
	 *            容器对象
	 */
	void setCollection(IDockets collection);
}
