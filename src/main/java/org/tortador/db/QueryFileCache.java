/*
 * Turns a query file name into a cached QueryFile and returns one SQL from it by id and dialect.
 * The name is normalized first, then looked up in a static Hashtable under the bare name and under
 * the queryDir path. On a miss, the file is searched in the working directory, then in queryDir,
 * then on the classpath. The QueryFile built is stored under whichever key matched.
 */
package org.tortador.db;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.tortador.db.query.SQL;

public class QueryFileCache {
  /**
   * Static, so every QueryFileCache shares these entries whatever its queryDir. Keys are either
   * the normalized name or the queryDir-prefixed path.
   */
  private static Map queryCache = new Hashtable();

  private String queryDir;

  public QueryFileCache(String queryDir) {
    this.queryDir = queryDir;
  }

  public SQL getQuery(String fileName, String queryId) {
    // The empty dialect is simply passed on to QueryFile.getQuery.
    return getQuery(fileName, queryId, "");
  }

  public SQL getQuery(String fileName, String queryId, String dialect) {
    QueryFile qf = null;

    //ファイル名をきれいにだけする。
    //xmlという文字列があればとる。
    if (fileName.endsWith(".xml") || fileName.endsWith(".XML"))
      fileName = fileName.substring(0, fileName.lastIndexOf("."));

    //xxx.yyy.zzzという形式ファイル名をxxx/yyy/zzz.xmlに読み替え読み込む
    if (fileName.indexOf(".") > -1)
      fileName = fileName.replace('.', '/');
    // Example: "orders.list" becomes "orders/list.xml", and "orders.xml" becomes "orders" and then
    // "orders.xml" again. "a.b.xml" becomes "a/b.xml".
    fileName = fileName + ".xml";

    //queryCacheからquery定義ファイル名で登録されているか見る。
    //あればとる。
    if (queryCache.containsKey(fileName)) {
      qf = (QueryFile) queryCache.get(fileName);
    } else {

      //query定義ファイルがあるdirectoriを付けて
      String fileNameAsFile =
        queryDir + File.separator + fileName;

      //queryCacheからqueryファイル名で登録されているか見る。
      //あればとる。
      if (queryCache.containsKey(fileNameAsFile)) {
        qf = (QueryFile) queryCache.get(fileNameAsFile);
      } else {
        String objectKey = null;
        // The working directory is checked before queryDir, so a file present in both is loaded
        // from the working directory.
        if ((new File(fileName)).exists()) { //カレントディレクトリからの相対パスで検索。
          qf = new QueryFileAsFile(fileName);
          objectKey = fileName;
        } else if ((new File(fileNameAsFile)).exists()) { //queryDirにあるファイル
          qf = new QueryFileAsFile(fileNameAsFile);
          objectKey = fileNameAsFile;
        } else { //classpathのリソースから。
          qf = new QueryFileAsStream(fileName);
          // Classpath resources are keyed by the normalized name, the same key a working-directory
          // file would use.
          objectKey = fileName;
        }
        //登録する
        queryCache.put(objectKey, qf);
      }
    }
    return qf.getQuery(queryId, dialect);
  }
}
