/*
 * Declares a version table type that adds nothing to EntityJsonBase.
 */
package cn.cyrivo.dearcar.table;

public class VersionTable extends EntityJsonBase {

}
