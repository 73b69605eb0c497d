/*
 * Holds a server reply that Gson fills from the "status", "msg" and "datas" keys: a status code, a
 * message and a list of items of type T.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponse<T> {
    @SerializedName("status") private int status;
    @SerializedName("msg") private String message;
    @SerializedName("datas") private ArrayList<T> data;

    public ApiResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public ApiResponse() {
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only exactly 200 counts as success. Any other code is a failure, including the 0 left when
     * no status is parsed.
     */
    public boolean isSuccess(){
        return status == 200;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data;
    }
}
