/*
 * Validates ten-character registration codes and posts a stored code and guid to a registration
 * endpoint in the background. init must run first, because every static method except isValidCode
 * reads instance.storage, which is null until then. Saving a code or guid reruns sendRegistration,
 * which starts a RegisterTask only when both stored values are non-empty. A successful response
 * clears the stored guid, so later sends are skipped until a new guid is saved.
 */
package app.registration;

import android.content.Context;
import android.os.AsyncTask;

import com.belrario.crowd.net.WebApiClient;
import com.belrario.crowd.net.WebApiResponse;
import com.belrario.crowd.utils.JsonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.ConsentPreferences;

/**
 * Registration - static helper class
 */
public class Registration {
	
	private ConsentPreferences storage;
	private static Registration instance = new Registration();
	
	static Registration getInstance() {
		return instance;
	}

    public static void init(Context context) {
		instance.storage = new ConsentPreferences(context);
        sendRegistration();
	}
	
    public static boolean isValidCode(String code) {
        // validate input
        if (code == null || code.length() != 10) return false;
        
        // global code that is always valid
        String GLOBAL_CODE = "7770007770";
        
        if (code.equals(GLOBAL_CODE)) return true;
        else {
            // standard validation:
            
            String checkDigits = code.substring(0, 2);
            // The first two characters are check digits and the other eight are hashed.
            String body = code.substring(2);
            
            // key indexes
            int[] keyIndexes = { 0, 5 };
            
            // select
            try {
                // If the lowercase hex digest began "4b2e17", positions 0 and 5 give "47", so the
                // code would have to start with "47"; uppercase check characters never match.
                String value = hashSelect(body, keyIndexes);
                return value.equals(checkDigits);
            }
            catch (NoSuchAlgorithmException ex) {
                // A missing SHA-1 provider makes every non-global code invalid.
                ex.printStackTrace();
            }
            return false;
        }
    }
    
    public static void sendRegistration() {
        RegisterRequest request = new RegisterRequest();
        request.guid = instance.storage.getGuid();
        request.code = instance.storage.getCode();
        
        // Both values must be non-empty; otherwise nothing is sent.
        if (request.code.length() > 0 & request.guid.length() > 0) {
            RegisterTask asyncTask = new RegisterTask();
            // Runs on the shared thread pool, so quick successive saves can start overlapping
            // requests.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        }
    }
    
    public static void saveGuid(String guid) {
        instance.storage.setGuid(guid);
        
        // re-send self registration
        sendRegistration();
    }
    
    public static void saveCode(String code) {
        instance.storage.setCode(code);
        
        // re-send self registration
        sendRegistration();
    }
    
    /**
     * Hashes the value with SHA-1, renders the digest as lowercase hex and returns the characters
     * at the given indexes.
     */
    private static String hashSelect(String value, int[] keyIndexes) throws NoSuchAlgorithmException {
        
        // hash
        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] hashedBytes = null;
        try {
            hashedBytes = md.digest(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            // An empty result can never equal the two check digits.
            return "";
        }
        
        // convert to string
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < hashedBytes.length; i++) {
            // Adding 0x100 forces three hex digits and dropping the first keeps a zero-padded
            // pair, e.g. 0x0a becomes "10a" then "0a"; 20 bytes give 40 characters.
            stringBuffer.append(Integer.toString((hashedBytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        String digest = stringBuffer.toString();
        StringBuffer buffer = new StringBuffer();
        // select and compose in string
        for (int index : keyIndexes) {
            // Indexes past the digest are skipped, giving a shorter string that cannot match.
            if (index < digest.length()) {
                buffer.append(digest.charAt(index));
            }
        }

       
        return buffer.toString();
    }

    /**
     * RegisterTask - make registration request in background by async task
     */
    private static class RegisterTask extends AsyncTask<RegisterRequest, Void, Boolean> {
        /**
         * True only for an HTTP 200 whose body parses into a RegisterResponse; I/O errors and
         * other status codes give false.
         */
        protected Boolean register(RegisterRequest... params) {
            // check for null or empty
            if (params == null || params.length == 0) {
                return false;
            }

            RegisterRequest request = params[0];

            try {
                WebApiResponse response = WebApiClient.sendJsonRequest(WebApiClient.RequestMethod.POST, "https://webapi.api.example/app/v1/panel/register", request);
                
                if (response.responseCode == 200) {
                    RegisterResponse registerResponse = JsonUtils.fromJson(response.content, RegisterResponse.class);
                    return registerResponse != null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return false;
        }
        
        protected void onRegistered(Boolean result) {
            if (result) {
                // registered - clear guid
                instance.storage.setGuid("");
            }
        }
        
        @Override
        protected Boolean doInBackground(RegisterRequest... params) {
            return register(params);
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            onRegistered(result);
        }
    }
    
}
