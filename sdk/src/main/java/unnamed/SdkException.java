/*
 * Checked exception for SDK errors. Wrapping a Throwable copies its message and returns it from
 * getCause, while the message-only constructor leaves getCause returning null.
 */
package unnamed;

/**
 * *
 *<br> 类描述 : 自定义抛出异常SdkException
 */
public final class SdkException extends Exception {
	/**
	 * cause 异常抛出主体
	 */
    private Throwable cause;

    public SdkException(String message) {
        super(message);
    }

    public SdkException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }

    /**
     * *
     * 方法描述 : 获取异常信息
     *
     * @see Throwable#getCause()
     */
    @Override
    public Throwable getCause() {
        return cause;
    }
}
