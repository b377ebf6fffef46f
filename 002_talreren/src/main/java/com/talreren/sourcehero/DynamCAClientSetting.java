/*
 * Manages certificate files in a CA directory under ProductInfo.getDataPath(). importCertificate
 * reads a 36-byte name from the start of the given file, copies the bytes after a 2-byte gap into
 * CA/<name>.crt, runs keytool to import that into a keystore at CA/<name>, then removes the .crt.
 * isCertificateInstalled reads the same name from the file's first line and checks whether
 * CA/<name> exists. loadCertificateList collects the 36-character entries in CA. All three share
 * fileNameLength and this layout, and isDirectChild keeps names taken from file content directly
 * inside CA.
 */
package com.talreren.sourcehero;

import com.talreren.sourcehero.common.KeyValuePair;
import com.talreren.sourcehero.common.KeyValuePairList;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 该类用于证书相关的操作
 */
public class DynamCAClientSetting 
{
    /**
     * Every certificate name is exactly this many characters; it also fixes the keystore path
     * arithmetic in importCertificate and the filter in loadCertificateList.
     */
    private static int fileNameLength = 36; // 证书文件名称长度
    private static int bufferSize = 1024;   // 读取证书内容缓冲区大小
    
    /**
     * @param path 证书绝对路径
     * @return true:表示安装证书成功;false表示安装证书失败
     * @function 导入证书
     */
    public static boolean importCertificate(String path)
    {
        String strPath = path;
        // A null or empty path fails at once, before any directory is touched.
        if (strPath == null || 0 == strPath.compareToIgnoreCase("")) return false;
        File file = new File(strPath);
        if (!file.exists() || !file.isFile()) return false; //文件不存在或不是文件
        
        // 判断CA目录是否存在(如果不存在则创建)
        String caPath = ProductInfo.getDataPath();
        File dirCA = new File(caPath + File.separator + "CA");
        if (!dirCA.exists())
        {
            dirCA.mkdirs();
        }
        else if (!dirCA.isDirectory())
        {
            // A plain file occupying the CA name is removed so the directory can be created in its
            // place.
            dirCA.delete();
            dirCA.mkdirs();
        }
        if (!dirCA.exists()) return false; //目录创建失败
        
        // 提取原始证书
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(strPath); // 打开证书文件输入流
            if (null == in)
            {
                if (in != null) in.close(); 
                if (out != null) out.close(); 
                return false;
            }
            // 从证书提取文件名
            byte[] fileName = new byte[fileNameLength]; // 证书文件名提取出来也是一个定值
            // A short read means the input is smaller than the header, so the import fails here.
            if (fileNameLength != in.read(fileName, 0, fileNameLength)) { in.close(); return false; } // 获取证书文件名
            
            String strFileName = new String(fileName);
            // Bytes are decoded with the platform charset, so non-ASCII header bytes can change
            // the length and are rejected by this check.
            if (null == strFileName || strFileName.length() != fileNameLength)
            {
                if (in != null) in.close(); 
                if (out != null) out.close(); 
                return false;
            }
            
            // 获取证书应该复制到的路径
            strPath = caPath + File.separator + "CA" + File.separator + strFileName + ".crt";
            
            // 创建目标文件
            file = new File(strPath);
            // The name comes from file content; a name with separators or '..' would resolve
            // outside CA, so only a file whose canonical parent is CA is accepted.
            if (!isDirectChild(dirCA, file))
            {
                if (in != null) in.close(); 
                if (out != null) out.close(); 
                return false; // 证书文件名不合法
            }
            if (file.exists()) file.delete(); // 文件已存在，删除该文件
            if (!file.createNewFile())
            {
                if (in != null) in.close(); 
                if (out != null) out.close(); 
                return false; // 创建证书文件失败
            }
            
            // 复制证书到指定目录
            int length = 0;
            out = new FileOutputStream(file);
            // The two bytes after the 36-byte name are not copied; everything after them goes into
            // the .crt unchanged.
            in.skip(2);             // 跳过文件名之后的2个字节
            byte[] buff = new byte[bufferSize]; // 创建数据缓冲区
            while ((length = in.read(buff, 0, bufferSize)) > 0)
            {
                out.write(buff, 0, length);
            }
            out.flush();    // 刷出输出流
            
            if (in != null) in.close();   // 关闭输入流
            if (out != null) out.close(); // 关闭输出流
        }
        catch(Exception e)
        {
            try
            {
                if (in != null) in.close(); 
                if (out != null) out.close(); 
                return false;
            }
            catch(IOException ee)
            {
                return false;
            }
        }
        
        // 安装证书到密钥库
        File keyStoreFile = null;
        try
        {
            // Reached only after a successful copy, when strPath holds the .crt path; the prefix
            // check guards the substring arithmetic below.
            if (strPath != null && strPath.startsWith(caPath + File.separator + "CA" + File.separator) && strPath.endsWith(".crt"))
            {
                // 创建密钥库
                String keyStore = strPath.substring(0, caPath.length() + fileNameLength + 4); // 密钥库名称(包含路径)
                keyStoreFile = new File(keyStore);
                // Removing an older keystore leaves the new one holding only this certificate.
                if (keyStoreFile.exists()) keyStoreFile.delete(); // 不使用累积证书
                
                // 安装证书到密钥库
                if (0 != Runtime.getRuntime().exec(new String[]{"keytool", "-import", "-keystore", keyStore, 
            			"-file", strPath, "-storepass", "talreren", "-noprompt"}).waitFor())
                {
                    if (file != null && file.exists()) file.delete();
                    if (keyStoreFile != null && keyStoreFile.exists()) keyStoreFile.delete();
                    return false; // 安装证书失败
                }
                // Only the keystore stays in CA, which is the file isCertificateInstalled and
                // loadCertificateList look for.
                if (file != null && file.exists()) file.delete(); // 删除提取出的证书文件
                return keyStoreFile != null && keyStoreFile.exists();
            }
            else
            {
                return false;
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            if (file != null && file.exists()) file.delete();
            if (keyStoreFile != null && keyStoreFile.exists()) keyStoreFile.delete();
            return false;
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
            if (file != null && file.exists()) file.delete();
            if (keyStoreFile != null && keyStoreFile.exists()) keyStoreFile.delete();
            return false;
        }
    }
    
    /**
     * @param path 证书绝对路径
     * @return true：表示该证书已设置，将不在提示 false：表示该证书未安装
     * @function 根据传入的证书判断该证书是否需要安装
     */
    public static boolean isCertificateInstalled(String path)
    {
        String strPath = path;
        // The asserts act only with -ea; the if checks repeat them so that with assertions
        // disabled bad input still returns false.
        assert(strPath != null && 0 != strPath.compareToIgnoreCase(""));
        if (strPath == null || 0 == strPath.compareToIgnoreCase("")) return false;
        File file = new File(strPath);
        assert(file.exists() && file.isFile()); // 文件不存在或不是文件
        if (!file.exists() || !file.isFile()) return false;

        // 判断CA目录是否存在
        String caPath = ProductInfo.getDataPath();
        File dirCA = new File(caPath + File.separator + "CA");
        if (!dirCA.exists()) return false; // CA目录不存在
        if (!dirCA.isDirectory()) return false; // 该文件必须是目录
        
        // 从证书提取文件名
        FileInputStream in = null;
        BufferedReader br = null;
        try
        {
            in = new FileInputStream(strPath); // 打开证书文件输入流
            assert(in != null);
            if (in == null)
            {
                if (in != null) in.close(); 
                if (br != null) br.close();
                return false;
            }
            br = new BufferedReader(new InputStreamReader(in));
            // 从证书提取文件名
            String strFileName = br.readLine(); // 读取文件的第一行(证书文件名)
            assert(strFileName != null && strFileName.length() == fileNameLength);
            if (strFileName == null || strFileName.length() != fileNameLength)
            {
                if (in != null) in.close(); 
                if (br != null) br.close();
                return false;
            }
            
            if (in != null) in.close(); 
            if (br != null) br.close();
            
            // 构造证书文件名全路径
            file = new File(caPath + File.separator + "CA" + File.separator + strFileName);
            // Same containment rule as in importCertificate, since the name again comes from file
            // content.
            if (!isDirectChild(dirCA, file)) return false; // 证书文件名不合法
            // 判断证书是否安装(或者证书是否被删除)
            if (file != null && file.exists() && file.isFile())
            {
                file = null;
                return true;    // 该证书已安装
            }
            else
            {
                file = null;
                return false;
            }            
        }
        catch(Exception e)
        {
        	try
        	{
        		if (in != null) in.close(); 
                if (br != null) br.close();
        	}
        	catch(IOException ee)
        	{
        		
        	}
            return false;
        }
    }

    /**
     * @param list
     * @return  true：加载完成或CA目录不存在 false：列表为空或无法枚举CA目录
     * @function 加载所有的证书列表
     */
    public static boolean loadCertificateList(KeyValuePairList list)
    {
        assert(list != null);
        if (list == null) return false;
        
        // 获取CA目录的路径
        String caPath = ProductInfo.getDataPath();
        
        // 是否存在CA目录，当前不存在该目录
        File dirCA = new File(caPath + File.separator + "CA");
        // A missing CA directory yields true with the list left as it was.
        if (dirCA == null || !dirCA.exists())
        {
            return true;
        }
        if (dirCA.isDirectory())
        {
            // 枚举CA目录下的全部文件(只收集文件名长度为36的证书文件)
            File[] files = dirCA.listFiles(); // 获取该目录下的所有文件
            // listFiles returns null on an I/O error, and the list is then not cleared.
            if (files == null)
            {
                assert(false);
                return false;
            }
            // Cleared only after enumeration succeeds, so a failed listing keeps the earlier
            // contents.
            list.clear(); // 清空当前集合
            for (int i = 0; i < files.length; i++)
            {
                KeyValuePair keyValue = new KeyValuePair();
                try
                {
                	String name = files[i].getName();
                	// Keystore names are 36 characters while extracted .crt names are 40, so only
                	// keystores are listed.
                	if (name.length() == fileNameLength)
                	{
                		keyValue.key = files[i].getCanonicalPath(); // 保存证书文件全路径(CA目录下的证书文件名)
                		keyValue.value = name;        // 保存证书文件名
                		list.add(keyValue);
                	}
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                }
            }
        }
        // A CA path that exists but is not a directory also returns true without touching the
        // list.
        return true;
    }

    private static boolean isDirectChild(File dir, File file) throws IOException
    {
        // Canonical forms resolve '..' and symbolic links before the parent is compared, so the
        // test is on the real location.
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(dir.getCanonicalFile());
    }

    private DynamCAClientSetting()
    {
    }
}
