/*
 * Empty class with no fields or methods.
 */
package com.example.mobilefibre.mbingobaptisthospital.repository;

public class AccountRepository {
}
