package com.tellalin.sdk.utils;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.exceptions.TellalinException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class used to generate MD5 hash values of input data
 */
public class HashUtils
{
    /**
     * this method used to generate MD5 key on the given data
     *
     * @param data - input string data
     * @return - MD5 hash as a hex string
     */
    public static String md5(final String data) throws TellalinException
    {
        try
        {
            // Every failure becomes a TellalinException, which FileCache.buildCacheFileName
            // catches and turns into an empty name.
            return digest2(data, "MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new TellalinException("NO Such Algorithm MD5 !");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new TellalinException("Invalid Encoding !");
        }
        catch (Exception e)
        {
            Logger.printStackTrace(e);
            throw new TellalinException("Exception in generating MD5 Hash !");
        }
    }

    /**
     * this method used to generate digest
     *
     * @param input     - string type data
     * @param algorithm - message digest algorithm
     * @return string type hashed data
     * @throws java.security.NoSuchAlgorithmException        - This exception is thrown when a particular cryptographic algorithm is requested
     * but is not available in the environment
     * @throws java.io.UnsupportedEncodingException - The Character Encoding is not supported exception.
     *                                              This Exception is thrown when an application attempts to use an unsupported character encoding
     */
    private static String digest2(final String input, final String algorithm) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        // Encoding as UTF-8 makes the same text hash the same way on every device, whatever the
        // default charset.
        byte[] resultBytes = messageDigest.digest(input.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte resultByte : resultBytes)
            sb.append(Integer.toString((resultByte & 0xff) + 0x100, 16).substring(1));
        return sb.toString();
    }
}
