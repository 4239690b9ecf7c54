package coop.amcs.member.webmaster;

public interface TaskSuccessListener {

    /**
     * Called from onPostExecute for a non-null result.
     */
    void setOnSucceeded();

    /**
     * In case of error message
     */
    void setError(String errorMsg);

}
