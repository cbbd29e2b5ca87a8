/*
 * Static helpers for reading text files, testing and creating files and folders, splitting file
 * names from extensions, finding unused numbered names, and deleting files or whole folder trees.
 * Read and create methods turn I/O failures into return values, such as an empty string or false,
 * instead of throwing them. The name helpers build on each other: getFileType adds a dot to what
 * getFileTypeWithoutPoint returns, and getAvailableFileName rebuilds numbered names from
 * getFileNameWithoutExtension and getFileType.
 */
package com.torrerio.videoanalyst.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * @Description 文件操作辅助工具类
 */
public class FileUtilities {
    /**
     * Not instantiable; every member is static.
     */
    private FileUtilities() {
    }

    /**
     * Decodes as UTF-8. A null, empty or missing path returns an empty string without trying to
     * open anything.
     */
    public static String read(String filePath) {
        if (StringUtilities.isNullOrEmpty(filePath) || !exists(filePath)) {
            return "";
        }
        return read(filePath, StandardCharsets.UTF_8);
    }

    /**
     * Reads line by line and appends a newline after each line, so any non-empty result ends with
     * \n and original \r\n endings come back as \n. If opening or reading fails, the stack trace
     * is printed and an empty string is returned, even when some lines were already read, because
     * result is set only after the loop ends.
     */
    public static String read(String filePath, Charset charset) {
        String result = "";
        StringBuilder builder = null;
        BufferedReader br = null;

        try {
            builder = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset));
            String s = "";
            while ((s = br.readLine()) != null) {
                builder.append(s).append("\n");

            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file on both the success and the failure path; br is
            // still null when the stream could not be opened.
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    public static boolean exists(String filePath) {
        // Null or empty paths return false before any File is built from them.
        if (StringUtilities.isNullOrEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * A file that already exists counts as success. Missing parent folders are created first; a
     * bare name has none. The second exists check lets a file created in the meantime also count
     * as success.
     */
    public static boolean createFile(File file) {
        if (file.exists()) {
            return true;
        } else {
            try {
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    if (!new File(file.getParent()).mkdirs()) {
                        return false;
                    }
                }
                if (file.exists() || file.createNewFile()) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                // An I/O error while creating the file, for example missing permission, is
                // reported as false rather than thrown.
                return false;
            }
        }
    }
    /**
     * 返回文件不带后缀的名称
     *
     * @param file
     * @return
     */
    public static String getFileNameWithoutExtension(File file) {
        if (file == null) return null;
        String name = file.getName();
        int index = name.lastIndexOf(".");
        // Only the last dot counts, so "clip.part.mp4" gives "clip.part". A name with no dot, or
        // one ending in a dot such as "clip.", is returned whole, while ".hidden" gives an empty
        // string.
        if (index == -1 || index == name.length() - 1) {
            return name;
        } else {
            return name.substring(0, index);
        }
    }
    /**
     * 获取文件后缀名，不包括"."
     *
     * @param filePath
     * @return
     */
    public static String getFileTypeWithoutPoint(String filePath) {
        File file = new File(filePath);
        String filename = file.getName();
        // Only getName() is examined, so dots in parent folder names are ignored; a name ending in
        // a dot gives an empty string.
        if (filename.contains(".")) {
            return filename.substring(filename.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    /**
     * 获取文件后缀名，包括.
     *
     * @param filePath
     * @return
     */
    public static String getFileType(String filePath) {
        String fileTypeWithoutPoint = getFileTypeWithoutPoint(filePath);
        String fileType = fileTypeWithoutPoint;
        // The dot is added only when there is an extension, so a name without one gives "" rather
        // than ".".
        if (!StringUtilities.isNullOrEmpty(fileType)) {
            fileType = "." + fileTypeWithoutPoint;
        }
        return fileType;
    }

    /**
     * 返回一个序号最小且在指定的文件夹中未被占用的文件名
     *
     * @param filePath 指定文件名（全路径 包含后缀）
     * @return
     */
    public static String getAvailableFileName(String filePath) {
        // Tries the given path first, then name_1, name_2 and so on in the same folder until a
        // path does not exist. For example, if video.mp4 and video_1.mp4 both exist, video_2.mp4
        // is returned. Each number is added to the original base name, not to the previous
        // candidate.
        int i = 1;
        File file = new File(filePath);
        String fileAlias = FileUtilities.getFileNameWithoutExtension(file);
        String extension = FileUtilities.getFileType(filePath);
        String fileDir = file.getParent();
        while (file.exists()) {
            String fileName = fileAlias + "_" + i;
            // A bare name has no folder (null), so the numbered name stays bare too.
            file = new File(fileDir, fileName + extension);
            i++;
        }
        // The result keeps the form of the input, so a relative path stays relative, unlike
        // getAvailablePath, which returns an absolute path.
        return file.getPath();
    }


    /**
     * 判断给定的路径是否是一个文件路径
     * 该方法在路径不存在或者是文件夹时返回false
     *
     * @param path
     * @return
     */
    public static boolean isFilePath(String path) {
        // Any exception, such as the one from a null path, is turned into false.
        try {
            if (!new File(path).exists()) {
                return false;
            } else if (!new File(path).isDirectory()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * 删除文件或文件夹
     *
     * @param file
     * @return
     */
    public static boolean delete(File file) {
        // Deletes depth first: a folder's children are removed before the folder itself. The first
        // child that cannot be deleted stops the walk; the folder's own delete is still tried
        // after that and its result becomes the return value.
        boolean isSuccess = true;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] childFiles = file.listFiles();
                    for (int i = 0; i < childFiles.length; i++) {
                        isSuccess = delete(childFiles[i]);
                        if (!isSuccess) {
                            break;
                        }
                    }
                }
                isSuccess = file.delete();
            } else {
                // A path that does not exist counts as failure, the opposite of createFile, where
                // an existing file counts as success.
                isSuccess = false;
            }
        } catch (Exception e) {
            // A failure, such as a folder that cannot be listed, is not reported as success.
            isSuccess = false;
            e.printStackTrace();
        }

        return isSuccess;
    }
    /**
     * 删除文件或文件夹
     *
     * @param filePath
     * @return
     */
    public static boolean delete(String filePath) {
        return delete(new File(filePath));
    }
    /**
     * 返回一个指定名称的可用的路径,路径重复会自动加序号
     *
     * @param parentPath 指定父文件夹路径
     * @param dirName
     * @return
     */
    public static String getAvailablePath(String parentPath, String dirName) {
        // The separator is appended only when it is missing, so dirName becomes a child of
        // parentPath. Unlike getAvailableFileName, the number goes after the whole dirName: if
        // "out" and "out_1" exist under the parent, the absolute path of "out_2" is returned.
        if (!parentPath.endsWith(File.separator)) {
            parentPath = parentPath + File.separator;
        }
        File file = new File(parentPath + dirName);
        int i = 0;
        while (file.exists()) {
            i++;
            file = new File(parentPath + dirName + "_" + i);
        }
        return file.getAbsolutePath();
    }


    /**
     * Returns false for null or an empty path. Otherwise returns true when the folder already
     * exists or can be created, creating missing parents first; the second exists check also
     * accepts a folder created in the meantime.
     */
    public static boolean createDirectory(File directory) {
        if (null == directory || StringUtilities.isNullOrEmpty(directory.getPath())) {
            return false;
        }
        if (directory.exists()) {
            return true;
        } else {
            if (directory.getParentFile() != null && !directory.getParentFile().exists()) {
                if (!new File(directory.getParent()).mkdirs()) {
                    return false;
                }
            }
            if (directory.exists()) {
                return true;
            } else if (directory.mkdirs()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
