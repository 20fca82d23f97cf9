/*
 * Quiz request data made of user contact details and the quiz values, all stored as plain strings.
 */
package br.com.melmera.socarrao.entity

import java.io.Serializable

class RequestQuiz : Serializable {

    var username: String = ""
    var emailUser: String = ""
    var phone: String = ""
    var cpf: String = ""
    /**
     * Keeps the field name as written; no SerializedName maps it to another key.
     */
    var imput: String = ""
    var plots: String = ""

    constructor()

    constructor(username: String, emailUser: String, phone: String, cpf: String, imput: String, plots: String) {
        this.username = username
        this.emailUser = emailUser
        this.phone = phone
        this.cpf = cpf
        this.imput = imput
        this.plots = plots
    }
}
