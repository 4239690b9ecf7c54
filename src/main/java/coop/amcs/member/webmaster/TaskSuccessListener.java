package coop.amcs.member.webmaster;

public interface TaskSuccessListener {

    /**
     * Called from onPostExecute. GET tasks call it even for null results.
     */
    void setOnSucceeded();

    /**
     * In case of error message
     */
    void setError(String errorMsg);

}
