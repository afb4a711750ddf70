// Part of the billing stand-in (see com.brinedor.inapppay.IabHelper): the outcome of a billing call.
package unnamed;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    public String getErrorDetail() {
        return "response " + response + ": " + message;
    }

    @Override
    public String toString() {
        return "IabResult: " + getErrorDetail();
    }
}
