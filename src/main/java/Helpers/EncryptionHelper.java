/*
 * Derives and checks claiming codes by XOR-ing bytes with a versioned key. getKey_int picks the
 * key for a version, and getEncryption_bytes optionally puts a special byte in front of it. Both
 * public methods XOR each of those bytes into their data and move between bytes and hex text with
 * HexHelper and BytesHelper. Only version 1 has a key; higher versions yield null and versions
 * below 1 throw.
 */
package Helpers;

import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class EncryptionHelper {

    private static int[] getKey_int(int encryptVersion){
        switch (encryptVersion){
            // placeholder key values
            case 1:return new int[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
            // Versions above 1 return null, which both callers pass on as a null result.
            default:
                if (encryptVersion < 1){
                    throw new RuntimeException("encryptVersion should be positive");
                }else{
                    return null;
                }
        }
    }

    private static byte[] getEncryption_bytes(int encryptVersion, @Nullable Byte specialByte){
        int[] key_int = getKey_int(encryptVersion);
        if (key_int == null){
            return null;
        }
        LinkedList<Integer> finalTerms = new LinkedList<>();

        if (specialByte != null){
            // Masked to 0..255 so the byte is stored as an unsigned value; convertFromIntArray
            // narrows it back to a byte.
            finalTerms.add(specialByte & 0xFF);
        }

        for (int entry : key_int){
            finalTerms.add(entry);
        }

        return BytesHelper.convertFromIntArray(finalTerms);
    }

    @Nullable
    public static String obtainClaimingCode(int encryptVersion, byte[] mesh_bytes,long unit_identifier6B){
        // Works on a copy, so the caller's mesh_bytes array is left unchanged.
        byte[] replyArr = new byte[mesh_bytes.length];
        System.arraycopy(mesh_bytes,0,replyArr,0,mesh_bytes.length);

        // The special byte is the lowest byte of the unit identifier.
        byte[] encryption_bytes = getEncryption_bytes(encryptVersion, (byte) ((unit_identifier6B>>0)&0xFF));
        if (encryption_bytes == null){
            return null;
        }else {
            for (byte b: encryption_bytes){
                // Every key byte is XOR-ed into every data byte, so the net effect is one XOR with
                // the XOR of all key bytes.
                for(int i = 0; i < replyArr.length; i++){
                    replyArr[i] ^= b;
                }
            }
        }
        return HexHelper.getHexFromBytesArray(replyArr).toLowerCase();
    }

    @Nullable
    public static String decryptMacAddress(int encryptVersion, String meshClaimingCode,Byte specifier){
        byte[] encryption_bytes = getEncryption_bytes(encryptVersion,specifier);
        if (encryption_bytes == null){
            return null;
        }
        // Bytes 0..5 of the decoded hex form the head, and bytes 6..11 form the encoded part.
        byte[] replyBytes = BytesHelper.getBytesFromHexString(meshClaimingCode);
        byte[] headBytes = Arrays.copyOf(replyBytes,6);
        byte[] macBytes = Arrays.copyOfRange(replyBytes,6,12);
        String plainMac = HexHelper.getHexFromBytesArray(macBytes);
        AppContext.log(S.getString(R.string.ls_willAttemptOn)+plainMac);
        // Applies the key bytes in reverse order, which gives the same result as a forward pass
        // because XOR order doesn't matter. It undoes an XOR made with the same version and
        // special byte.
        for(int i=encryption_bytes.length-1;i>=0;i--){
            byte encrByte = encryption_bytes[i];
            for(int j=0;j< macBytes.length;j++){
                macBytes[j] ^= encrByte;
            }
        }
        String decryptedMac = HexHelper.getHexFromBytesArray(macBytes);
        AppContext.log(S.getString(R.string.ls_decryptedMightWork)+decryptedMac);
        // The code is accepted only when the decoded part matches the head byte for byte; then the
        // first twelve hex characters, the head, are returned, otherwise null.
        int j=0;
        for(byte b : headBytes){
            if (b != macBytes[j++]){
                return null;
            }
        }
        return meshClaimingCode.substring(0,12);
    }
}
