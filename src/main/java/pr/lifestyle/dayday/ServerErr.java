/*
 * Integer status codes for server operations, from NO_ERROR at 0 up to FILE_UPLOAD_FAIL at 18,
 * covering connection, timeout, sending, receiving, login, membership, recommendation, comment,
 * write, image and upload outcomes. Each value is distinct, so callers can compare them with == or
 * switch on them.
 */
package pr.lifestyle.dayday;

class ServerErr {
    public final static int NO_ERROR =0;
    public final static int CONNECTION_ERROR =1;
    public final static int CONNECTION_TIME_ERROR =2;
    public final static int RECEIVE_TIME_ERROR =3;
    public final static int SEND_COMMAND_ERROR =4;
    public final static int RECEIVE_ERROR =5;
    public final static int INVALID_URL =6;
    public final static int APP_NEW_UPDATE =7;
    public final static int INVALID_LOGIN =8;
    public final static int ALREADY_MEMBER =9;
    public final static int ALREADY_RECOMMENDED =10;
    public final static int SEND_ERROR =11;
    public final static int SUM_IMG_DOWNLOAD_ERR =12;
    public final static int INSERT_RECOMMEND_FAIL =13;
    public final static int INSERT_COMMENT_FAIL =14;
    public final static int INSERT_WRITE_FAIL =15;
    public final static int NOT_READY_BEST3 =16;
    public final static int BLOCK_USER =17;
    public final static int FILE_UPLOAD_FAIL =18;
}
