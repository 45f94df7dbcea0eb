/*
 * Checks whether a package is signed with an expected certificate by digesting its first signature
 * and comparing the digest, ignoring case, with a list of accepted strings. SignatureReader
 * supplies the signatures and SignatureDigest the digest. verifySignature takes the accepted list
 * from AppConfig. enforceSignature runs the check for the app's own package on TaskExecutor and
 * throws SecurityException inside that task when it fails.
 */
package com.zaltatro.dorvatia.common.signature;

import android.content.Context;
import android.content.pm.Signature;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

public class SignatureChecker {
    /**
     * 验证指定包名的证书是否是当前APP的证书
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean verifySignature(Context context, String packageName) {
		return verifySignatureIn(context, packageName, AppConfig.getSigningCertHashes());
    }

    public static boolean verifySignatureIn(Context context, String packageName, String[] validSignature) {
        String signatureString = getSignatureHash(context, packageName);
        // With no signatures read, the package is treated as not matching. An empty accepted list
        // also ends in false.
        if (signatureString == null) {
            return false;
        }
		for (int i = 0; i < validSignature.length; i++) {
			// Case is ignored, so digests that differ only in letter case still match.
			if (validSignature[i].equalsIgnoreCase(signatureString)) {
				return true;
			}
		}
        return false;
    }

    /**
     * 验证APP是否被替换过
     *
     * @param context 上下文
     */
    public static void enforceSignature(final Context context) {
        TaskExecutor.execute(2, new Runnable() {
            @Override
            public void run() {
                if (!verifySignature(context, context.getPackageName())) {
                    // Thrown on the executor's thread, not the caller's; enforceSignature itself
                    // returns at once.
                    throw new SecurityException();
                }
            }
        });
    }

    /**
     * 获取包签名的摘要值
     *
     * @param context
     * @param appPackageName
     */
    public static String getSignatureHash(Context context, String appPackageName) {
        Signature[] s = SignatureReader.getSignatures(context, appPackageName);
        if (s == null) return null;
        // Only the first signature is digested; any further signatures are not compared.
        return SignatureDigest.digest(s[0].toByteArray());
    }
}
