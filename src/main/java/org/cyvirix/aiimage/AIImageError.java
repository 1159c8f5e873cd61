package org.cyvirix.aiimage;

public class AIImageError
{
    public enum AIImageErrorCode
    {
        AIIMAGE_SUCCESS,
        AIIMAGE_UNSUPPORTED_TYPE,
        AIIMAGE_BUSY,
        AIIMAGE_TIMEOUT,
        AIIMAGE_IMAGE_INVALID,
        AIIMAGE_IMAGE_THREAD_FAIL,
        AIIMAGE_NETWORK_ERROR,
        AIIMAGE_HTTP_ERROR,
        AIIMAGE_SERVER_ERROR,
        AIIMAGE_LOCAL_ERROR,
        AIIMAGE_UNKNOWN_ERROR
    }

    public AIImageErrorCode mCode;
    public int mRefCode;

    /**
     * Package-private, so only code in org.cyvirix.aiimage can create errors. mRefCode is left at
     * 0.
     */
    AIImageError(AIImageErrorCode code)
    {
        mCode = code;
    }
}
