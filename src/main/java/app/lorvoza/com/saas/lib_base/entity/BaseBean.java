/*
 * Holds the error code and message shared by response beans; the accessors use the names
 * ResultCode and ErrorMsg for the fields error_code and message.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class BaseBean {

    private int error_code;
    private String message;



    public  int getResultCode(){
        return error_code;
    }

    public void setResultCode(int error_code){
        this.error_code = error_code;
    }

    public String getErrorMsg(){
        return message;
    }

    public void setErrorMsg(String message){
        this.message = message;
    }
}
