/*
 * Represents one page of medical service records. The outer object wraps a Response_Body, and its
 * total and services list feed the PageTotalParams methods used by paging code. Each Services
 * entry flattens patient, doctor, clinic, diagnosis, prescription, delivery and picture data into
 * string fields and carries its own list of Reply entries, which makes a record-to-replies tree
 * two levels deep. Nothing here parses or checks any value, and both interface methods assume the
 * body has been filled.
 */
package com.garteno.customer.meta.resp;

import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseData;

import java.io.Serializable;
import java.util.List;

public class QueryMedicalRecordsResp extends ResponseData
        implements PageTotalParams<QueryMedicalRecordsResp.Response_Body.Services> {
    /**
     * Private with no setter or assignment in this class, so it is filled only by reflection-based
     * population and is null before that; getPageTotal and getList would then throw
     * NullPointerException.
     */
    private Response_Body response_body;

    public Response_Body getResponsebody() {
        return response_body;
    }

    /**
     * Hands total to paging code as text, so a value such as "30" must be parsed by the caller;
     * pagenum is not exposed through the interface and can only be read through the body.
     */
    @Override
    public String getPageTotal() {
        return response_body.getTotal();
    }

    /**
     * Returns the body's own services list rather than a new one, so appending to it changes what
     * later calls return.
     */
    @Override
    public List<Response_Body.Services> getList() {
        return response_body.getServices();
    }

    /**
     * Static nested, so it can be created without an outer response; its fields are public and
     * also have accessors over the same storage.
     */
    public static class Response_Body {
        public String total;
        public String pagenum;
        /**
         * Holds the rows for this page. It stays null unless set, and getList then hands paging
         * code null instead of a list.
         */
        public List<Services> services;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getPagenum() {
            return pagenum;
        }

        public void setPagenum(String pagenum) {
            this.pagenum = pagenum;
        }

        public List<Services> getServices() {
            return services;
        }

        public void setServices(List<Services> services) {
            this.services = services;
        }

        /**
         * Implements Serializable without declaring a serialVersionUID, so the JVM derives one
         * from the class structure. Adding, removing or retyping a field changes that value, and
         * earlier serialized Services objects then fail to load with InvalidClassException.
         */
        public static class Services implements Serializable {
            private String customerid;
            private String customername;
            private String cuserid;
            private String cusername;
            private String cuserphone;
            /**
             * The cuser fields and the customer fields are separate groups: customersex and
             * customeridcard sit beside cusergender and cuseridcard, and this class neither merges
             * them nor prefers one over the other.
             */
            private String cusergender;
            private String cuserbrith;
            private String cuseridcard;
            private String customersex;
            private String customeridcard;
            private String serviceid;
            private String doctorid;
            private String doctorname;
            private String diagnose;
            private String remarks;
            /**
             * createtime and treattime are separate text fields, and no ordering or date check
             * between them exists here.
             */
            private String createtime;
            private String treattime;
            /**
             * type is a raw string that nothing here switches on, so which other fields are filled
             * for a given type is decided outside this class.
             */
            private String type;
            private String content;
            private String clinicid;
            private String clinicname;
            private String url;
            private String mrecordsdesc;
            /**
             * The three mrecordspic fields are separate single strings. This class does not split
             * them or keep them aligned, so any pairing of ids, full pictures and thumbnails is
             * left to the caller.
             */
            private String mrecordspicids;
            private String mrecordspics;
            private String mrecordspicthumbs;

            private String showedresponse;

            /**
             * dosage, preparationname and decoctionmethod are plain text, and this class does not
             * combine them with prescription.
             */
            private String dosage;

            private String preparationname;
            private String decoctionmethod;

            /**
             * Shipping data for the record, stored apart from the express classes of the order
             * response and sharing no type with them.
             */
            private String expresscompany;
            private String expressnumber;

            private String other;

            private String prescription;
            private String pulsecondition;
            private String tongue;
            private String medicalhistory;

            public String getMedicalhistory() {
                return medicalhistory;
            }

            public void setMedicalhistory(String medicalhistory) {
                this.medicalhistory = medicalhistory;
            }

            public String getTongue() {
                return tongue;
            }

            public void setTongue(String tongue) {
                this.tongue = tongue;
            }

            public String getPulsecondition() {
                return pulsecondition;
            }

            public void setPulsecondition(String pulsecondition) {
                this.pulsecondition = pulsecondition;
            }

            public String getPrescription() {
                return prescription;
            }

            public void setPrescription(String prescription) {
                this.prescription = prescription;
            }

            public String getDoctorremark() {
                return doctorremark;
            }

            public void setDoctorremark(String doctorremark) {
                this.doctorremark = doctorremark;
            }

            /**
             * Declared after its accessors; its position in the source does not affect
             * initialisation, and like every other field it defaults to null.
             */
            private String doctorremark;

            public String getDosage() {
                return dosage;
            }

            public void setDosage(String dosage) {
                this.dosage = dosage;
            }

            public String getPreparationname() {
                return preparationname;
            }

            public void setPreparationname(String preparationname) {
                this.preparationname = preparationname;
            }

            public String getDecoctionmethod() {
                return decoctionmethod;
            }

            public void setDecoctionmethod(String decoctionmethod) {
                this.decoctionmethod = decoctionmethod;
            }

            public String getShowedresponse() {
                return showedresponse;
            }

            public void setShowedresponse(String showedresponse) {
                this.showedresponse = showedresponse;
            }

            public String getOther() {
                return other;
            }

            public void setOther(String other) {
                this.other = other;
            }

            public String getExpresscompany() {
                return expresscompany;
            }

            public void setExpresscompany(String expresscompany) {
                this.expresscompany = expresscompany;
            }

            public String getExpressnumber() {
                return expressnumber;
            }

            public void setExpressnumber(String expressnumber) {
                this.expressnumber = expressnumber;
            }

            public String getServiceid() {
                return serviceid;
            }

            public void setServiceid(String serviceid) {
                this.serviceid = serviceid;
            }

            public String getDoctorid() {
                return doctorid;
            }

            public void setDoctorid(String doctorid) {
                this.doctorid = doctorid;
            }

            public String getDoctorname() {
                return doctorname;
            }

            public void setDoctorname(String doctorname) {
                this.doctorname = doctorname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDiagnose() {
                return diagnose;
            }

            public void setDiagnose(String diagnose) {
                this.diagnose = diagnose;
            }

            public String getRemarks() {
                return remarks;
            }

            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getTreattime() {
                return treattime;
            }

            public void setTreattime(String treattime) {
                this.treattime = treattime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getClinicid() {
                return clinicid;
            }

            public void setClinicid(String clinicid) {
                this.clinicid = clinicid;
            }

            public String getClinicname() {
                return clinicname;
            }

            public void setClinicname(String clinicname) {
                this.clinicname = clinicname;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getMrecordspics() {
                return mrecordspics;
            }

            public void setMrecordspics(String mrecordspics) {
                this.mrecordspics = mrecordspics;
            }

            public String getMrecordspicids() {
                return mrecordspicids;
            }

            public void setMrecordspicids(String mrecordspicids) {
                this.mrecordspicids = mrecordspicids;
            }

            public String getCustomerid() {
                return customerid;
            }

            public void setCustomerid(String customerid) {
                this.customerid = customerid;
            }

            public String getCustomername() {
                return customername;
            }

            public void setCustomername(String customername) {
                this.customername = customername;
            }

            public String getMrecordsdesc() {
                return mrecordsdesc;
            }

            public void setMrecordsdesc(String mrecordsdesc) {
                this.mrecordsdesc = mrecordsdesc;
            }

            public String getMrecordspicthumbs() {
                return mrecordspicthumbs;
            }

            public void setMrecordspicthumbs(String mrecordspicthumbs) {
                this.mrecordspicthumbs = mrecordspicthumbs;
            }

            public String getCuserid() {
                return cuserid;
            }

            public void setCuserid(String cuserid) {
                this.cuserid = cuserid;
            }

            public String getCusername() {
                return cusername;
            }

            public void setCusername(String cusername) {
                this.cusername = cusername;
            }

            public String getCuserphone() {
                return cuserphone;
            }

            public void setCuserphone(String cuserphone) {
                this.cuserphone = cuserphone;
            }

            public String getCusergender() {
                return cusergender;
            }

            public void setCusergender(String cusergender) {
                this.cusergender = cusergender;
            }

            public String getCuserbrith() {
                return cuserbrith;
            }

            public void setCuserbrith(String cuserbrith) {
                this.cuserbrith = cuserbrith;
            }

            public String getCuseridcard() {
                return cuseridcard;
            }

            public void setCuseridcard(String cuseridcard) {
                this.cuseridcard = cuseridcard;
            }

            public String getCustomersex() {
                return customersex;
            }

            public void setCustomersex(String customersex) {
                this.customersex = customersex;
            }

            public String getCustomeridcard() {
                return customeridcard;
            }

            public void setCustomeridcard(String customeridcard) {
                this.customeridcard = customeridcard;
            }

            /**
             * Returns the stored list directly, which is null when no replies were set, so callers
             * must check before iterating.
             */
            public List<Reply> getReply() {
                return reply;
            }

            public void setReply(List<Reply> reply) {
                this.reply = reply;
            }

            /**
             * Replies are nested per record, so a page of N services can carry N independent reply
             * lists. List itself is not Serializable, so serializing a Services works only if the
             * concrete list assigned here and every Reply in it are serializable.
             */
            private List<Reply> reply;

            /**
             * Reply also gets a derived serialVersionUID because none is declared. floor and
             * refloor are text, so sorting replies by floor needs parsing, and that is not done
             * here.
             */
            public static class Reply implements Serializable {
                private String replyid;
                /**
                 * reman and repliedman are kept as strings, with no lookup or link to the nickname
                 * and headpic of the same reply.
                 */
                private String reman;
                private String repliedman;
                private String redesc;
                private String floor;
                private String refloor;
                private String retime;
                private String nickname;
                /**
                 * headpic and headpicurl are separate fields, and neither is derived from the
                 * other here.
                 */
                private String headpic;
                private String headpicurl;
                private String level;
                /**
                 * level and statusinfo are free text, and this class fixes no range or allowed
                 * values for them.
                 */
                private String statusinfo;

                public String getReplyid() {
                    return replyid;
                }

                public void setReplyid(String replyid) {
                    this.replyid = replyid;
                }

                public String getReman() {
                    return reman;
                }

                public void setReman(String reman) {
                    this.reman = reman;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getHeadpic() {
                    return headpic;
                }

                public void setHeadpic(String headpic) {
                    this.headpic = headpic;
                }

                public String getHeadpicurl() {
                    return headpicurl;
                }

                public void setHeadpicurl(String headpicurl) {
                    this.headpicurl = headpicurl;
                }

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getStatusinfo() {
                    return statusinfo;
                }

                public void setStatusinfo(String statusinfo) {
                    this.statusinfo = statusinfo;
                }

                public String getRetime() {
                    return retime;
                }

                public void setRetime(String retime) {
                    this.retime = retime;
                }

                public String getRedesc() {
                    return redesc;
                }

                public void setRedesc(String redesc) {
                    this.redesc = redesc;
                }

                public String getFloor() {
                    return floor;
                }

                public void setFloor(String floor) {
                    this.floor = floor;
                }

                public String getRefloor() {
                    return refloor;
                }

                public void setRefloor(String refloor) {
                    this.refloor = refloor;
                }

                public String getRepliedman() {
                    return repliedman;
                }

                public void setRepliedman(String repliedman) {
                    this.repliedman = repliedman;
                }
            }

        }
    }
}
