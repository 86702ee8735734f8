package bios.report.core.model.docket;

public interface IRptParam extends IDocket {
	/**
	 * 设置参数名称
	 * <p>
	 * 设置参数名称
	 *
	 * @param name
	 *            名称
	 * @see #getName
     */
	void setName(String name);

    /**
     * 获取参数实际的值
     *
     * @return value 实际值
     * @see #setValue
     */
    String getValue();

    /**
     * 设置参数实际的值
     *
     * @param value
     *            实际值
     * @see #getValue
     */
    void setValue(String value);

	/**
     * 获取参数的默认值
     *
     * @return default 默认值
     * @see #setDefaultVal
     */
    String getDefaultVal();

    /**
     * 设置参数的默认值
     *
     * @param defaultVal
     *            默认值
     * @see #getDefaultVal
     */
    void setDefaultVal(String defaultVal);

	/**
	 * 是否实时计算类型参数
	 * <p>
	 * 返回参数是否实时计算类型
	 *
	 * @return 实时计算类型标识
	 * @see #setValueCalc
	 */
	boolean isValueCalc();

	/**
	 * 设置参数是否实时计算类型参数
	 *
	 * @param isValueCalc
	 *            实时计算类型标识
	 * @see #isValueCalc
	 */
	void setValueCalc(boolean isValueCalc);

	/**
	 * 获取会话参数实现类
	 * <p>
	 * 返回实现会话参数的类路径
	 *
	 * @return session 参数
	 * @see #setSessionParam
	 */
	String getSessionParam();

	/**
	 * 设置会话参数实现类
	 *
	 * @param sessionParam
	 *            实现类
	 * @see #getSessionParam
	 */
	void setSessionParam(String sessionParam);

	/**
	 * 获取参数是否仅取会话参数
	 * <p>
	 * 返回参数是否仅取会话参数
	 * 
	 * @return 是否仅取
	 * @see #setSessionOnly
	 */
	boolean isSessionOnly();

	/**
	 * 设置参数是否仅取会话参数
	 * 
	 * @param flag
	 *            true/false
	 * @see #isSessionOnly
	 */
	void setSessionOnly(boolean flag);
    

}
