/*
 * Static file helpers that report failure as false or null instead of throwing. Each one closes
 * its streams in a finally block and ignores errors on close. deleteFile and copyDirectory walk
 * directory trees recursively, and copyDirectory calls copyFile for each plain file. copyDirectory
 * uses AppUtils.isAllNull to skip a directory listing that is null or empty.
 */
package com.melvomex.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static String readStream(InputStream in) throws IOException {
        // Sizes the buffer from available() and reads only once, so the whole content is returned
        // only when available() reports the full remaining length. An empty file gives an empty
        // string, because a read into a zero-length array returns 0.
        byte[] b = new byte[in.available()];
        int len = in.read(b);
        return new String(b, 0, len, "utf-8");
    }

    public static boolean writeStringToFile(String str, File outputFile) {
        boolean result = false;
        BufferedWriter bw = null;
        try {
            // FileWriter truncates an existing file, so its old content is replaced.
            bw = new BufferedWriter(new FileWriter(outputFile));
            bw.write(str);
            bw.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    public static String readFileToString(File inputFile) {
        String string = null;
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(inputFile);
            string = readStream(fi);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                }
            }
        }

        return string;
    }

    /**
     * Returns true when the file does not exist. A directory's children are deleted first, because
     * a non-empty directory cannot be deleted. At the first failure the loop stops, later entries
     * are kept and the directory itself is not deleted.
     */
    public static boolean deleteFile(File file) {
        boolean result = true;
        if (file.exists()) {
            // 去除目录下的内容
            File[] fs = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    if (f.isFile()) {
                        result = f.delete();
                        if (!result) {
                            break;
                        }
                    } else {
                        result = deleteFile(f);
                        if (!result) {
                            break;
                        }
                    }
                }
            }
            // 删除文件或者文件夹自己
            if (result) {
                result = file.delete();
            }
        }

        return result;
    }

    public static boolean copyFile(File src, File dest) {
        boolean result = false;
        InputStream in = null;
        OutputStream ou = null;
        byte[] tmpb = new byte[1024];
        int nread;

        try {
            in = new FileInputStream(src);
            ou = new FileOutputStream(dest);

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((nread = in.read(tmpb)) > 0) {
                ou.write(tmpb, 0, nread);
            }

            ou.flush();

            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (ou != null) {
                try {
                    ou.close();
                } catch (IOException e) {
                }
            }
        }

        return result;
    }

    /**
     * mkdir creates only the last path level, so the parent of destDir must already exist. An
     * existing destDir is reused, and files in it with matching names are overwritten.
     */
    public static boolean copyDirectory(File src, File destDir) {
        boolean result = false;
        if (destDir.exists()) {
            result = true;
        } else if (destDir.mkdir()) {
            result = true;
        }

        if (result) {
            String[] files = src.list();
            // list() returns null when src is not a readable directory. In that case, or for an
            // empty directory, the loop is skipped and the result stays true, so an empty src
            // still produces an empty destDir.
            if (!AppUtils.isAllNull(files)) {
                for (String string : files) {
                    File subSrc = new File(src, string);
                    File subDest = new File(destDir, string);
                    if (subSrc.isFile()) {
                        result = copyFile(subSrc, subDest);
                    } else {
                        result = copyDirectory(subSrc, subDest);
                    }

                    // Stops at the first entry that fails to copy; entries copied before it stay
                    // in place.
                    if (!result) {
                        break;
                    }
                }
            }
        }

        return result;
    }
}
