/*
 * Hands out canned test credentials from fixed lists, using one integer stored under a single key
 * as a shared cursor. Only getPhoneNumber moves the cursor; getEmailAndPassword reads it without
 * changing it. So the email paired with the fixed password depends on how many phone numbers were
 * taken before.
 */
package it.quanolio.shopping.util.login_helper

import it.quanolio.shopping.manager.storage.IStorageManager

class UserCreationHelper(
  private val storageManager: IStorageManager
) {

  private val phoneNumberList = listOf(
    "12345671",
    "12345672",
    "12345673",
    "12345674",
    "12345675",
    "12345676",
    "12345677",
    "12345678",
    "12345679",
    "12345680",
    "12345681",
    "12345682",
    "12345683",
    "12345684",
    "12345685",
    "12345686",
    "12345687",
    "12345688",
    "12345689",
    "12345690",
  )

  private val emailList = listOf(
    "a1@a.c",
    "a2@a.c",
    "a3@a.c",
    "a4@a.c",
    "a5@a.c",
    "a6@a.c",
    "a7@a.c",
    "a8@a.c",
    "a9@a.c",
    "a10@a.c",
    "a11@a.c",
    "a12@a.c",
    "a13@a.c",
    "a14@a.c",
    "a15@a.c",
    "a16@a.c",
    "a17@a.c",
    "a18@a.c",
    "a19@a.c",
    "a20@a.c",
  )

  val password = "12345678"
  val smsCode = "1337"

  // Returns the current test number and advances the stored index, stopping at the last entry
  fun getPhoneNumber(): String {
    val number = phoneNumberList[getIndex()]
    // With 20 entries the saved index goes 0, 1, … 19 and then stays 19, so every later call
    // returns the last number.
    val index = if (getIndex() >= phoneNumberList.count() - 1) {
      phoneNumberList.count() - 1
    } else {
      getIndex() + 1
    }
    storageManager.saveInt(USER_CREATION_STORAGE_KEY, index)
    return number
  }

  fun getEmailAndPassword(): Pair<String, String> {
    return emailList[getIndex()] to password
  }

  /**
   * Defaults to 0 when nothing has been saved yet, so the first call uses the first entry of each
   * list.
   */
  private fun getIndex() = storageManager.getInt(USER_CREATION_STORAGE_KEY, 0)

  private val USER_CREATION_STORAGE_KEY = "USER_CREATION_STORAGE_KEY"
}
