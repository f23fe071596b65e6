/*
 * Student enrollment record extending CommonEntity and exposing read-only personal details,
 * certificate data, education level, batch names, major, student number and study center. Every
 * field is a string and no setters exist.
 */
package net.ralrivel.project.megrez.entity;

import net.ralrivel.project.megrezlib.entity.CommonEntity;

/**
 * 学籍信息。
 */
public class SchoolRegisterInfoEntity extends CommonEntity {

    private String realName;//姓名
    private String sex;//性别
    private String nativePlace;//籍贯
    /**
     * The field and its getter share the spelling cerificateName, so renaming one means renaming
     * the other to keep them in step.
     */
    private String cerificateName;//证件类型
    private String certificateNo;//证件号码
    private String levelName;//层次
    private String fileBatchName;//建档批次
    private String specialtyName;//专业
    private String studentCertificateId;//学号
    private String orgName;//学习中心
    private String recruitBatchName;//招生批次

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getCerificateName() {
        return cerificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getFileBatchName() {
        return fileBatchName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public String getStudentCertificateId() {
        return studentCertificateId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRecruitBatchName() {
        return recruitBatchName;
    }
}
